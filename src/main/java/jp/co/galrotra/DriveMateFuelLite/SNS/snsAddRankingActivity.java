/*
 * Shows a screen with an image, a notes text and one button, and sizes these views from
 * screenWidth, unitScale and contentHeight each time the activity starts. Tapping the button
 * closes this screen and opens snsAccountActivity. Leaving the screen stores false under
 * "car_information_update_key" in the "DriveMateFuelLite" preferences.
 */
package jp.co.galrotra.DriveMateFuelLite.SNS;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.galrotra.DriveMateFuelLite.R;

public class snsAddRankingActivity extends CMActivity implements View.OnClickListener {

    RelativeLayout naviBar;
    TextFitButton addRankingButton;
    TextFitTextView naviTitle;
    TextView notesText;
    ImageView rankingImage;

    /**
     * Runs from onStart, so it runs again each time the screen becomes visible. All sizes and
     * margins are set to absolute values, so repeated runs give the same layout.
     */
    private void setupViews(){
        // タイトルバー，タイトル
        initReturnButton();

        naviBar = (RelativeLayout)findViewById(R.id.sns_navi_bar);

        addRankingButton = (TextFitButton)this.findViewById(R.id.button_add_ranking);
        naviTitle = (TextFitTextView)findViewById(R.id.textview_navi_title);
        notesText = (TextView)findViewById(R.id.textview_ranking_notes);
        rankingImage = (ImageView)findViewById(R.id.imageview_sns_ranking);

        // Editing the existing params in place does not re-layout the view by itself, which is why
        // requestLayout follows.
        naviBar.getLayoutParams().height = (int)(44.0 * unitScale);
        naviBar.requestLayout();

        naviTitle.setWidth((int)(0.5 * screenWidth));

        // Example: screenWidth 1080 gives a 972 px wide button; unitScale 2.0 gives an 88 px tall
        // button.
        addRankingButton.setWidth((int)(0.9 * screenWidth));
        ViewGroup.LayoutParams lpButton = addRankingButton.getLayoutParams();
        lpButton.width = (int)(0.9 * screenWidth);
        lpButton.height = (int)(44.0 * unitScale);
        addRankingButton.setLayoutParams(lpButton);


        addRankingButton.setOnClickListener(this);


        rankingImage.setImageResource(R.drawable.about_nenpi);
        // Example: unitScale 2.0 gives 236 * 2.0 * 0.9 = 424.8, cast down to 424 px.
        rankingImage.getLayoutParams().height = (int)(236.0f * unitScale * 0.9);

        ViewGroup.LayoutParams lpImage = rankingImage.getLayoutParams();

        // lpImage is the same params object the image holds, so this width takes effect when
        // setLayoutParams runs on rankingImage below.
        lpImage.width = (int)(280.0f * unitScale * 0.9);

        // setTextSize(float) takes sp units, so dividing by density turns the pixel target 12 *
        // unitScale back into sp before the platform scales it up again.
        notesText.setTextSize((12.0f * unitScale / displayMetrics.density));

        ViewGroup.MarginLayoutParams mlpButton = (ViewGroup.MarginLayoutParams)addRankingButton.getLayoutParams();
        mlpButton.topMargin = (int)(8.0f * unitScale);
        addRankingButton.setLayoutParams(mlpButton);

        ViewGroup.MarginLayoutParams mlpImage = (ViewGroup.MarginLayoutParams)rankingImage.getLayoutParams();
        mlpImage.topMargin = (int)(20.0f * unitScale);
        rankingImage.setLayoutParams(mlpImage);

        ViewGroup.MarginLayoutParams mlpText = (ViewGroup.MarginLayoutParams)notesText.getLayoutParams();
        // Example: contentHeight 1200 and unitScale 2.0 give 0.03 * (1200 - 20) = 35.4, so 35 px.
        mlpText.topMargin = (int)(0.03 * (contentHeight - 10.0 * unitScale));
        notesText.setLayoutParams(mlpText);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.button_add_ranking:

                // Finishing first removes this screen from the back stack, so going back from
                // snsAccountActivity skips it.
                this.finish();

                startActivity(new Intent(getApplicationContext(), snsAccountActivity.class));

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sns_add_ranking_activity);
    }

    @Override
    protected  void onStart(){
        super.onStart();

        setupViews();

    }

    @Override
    protected void onResume(){
        super.onResume();

    }

    @Override
    protected  void onPause() {
        super.onPause();

        // commit writes synchronously, so the flag is saved before onPause returns.
        SharedPreferences prefs = getSharedPreferences("DriveMateFuelLite", Context.MODE_PRIVATE); // init prefs
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("car_information_update_key", false);
        editor.commit();
    }

}
