/*
 * A list row that reads a label, an image resource and a package-name string from its XML
 * attributes and inflates app_list_button_layout into itself to show them. Tapping the row's inner
 * layout opens the market details page for that package through an ACTION_VIEW intent. All of the
 * work happens in the constructor, and there are no setters, so the row cannot be changed after it
 * is inflated.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class AppItemButton extends LinearLayout {
    /**
     * Kept so that the click listener can start the activity after the constructor has returned.
     */
    private Context context;
    private String text;
    private String packageName;

    private TextView textView;
    private ImageView imageView;

    public AppItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.clinksView);
        int resId = ta.getResourceId(1, -1);
        // Index 1 may hold a string resource or a literal. A resource id wins; otherwise the
        // literal is used, which is null when the attribute is absent.
        text = (resId != -1)? this.context.getString(resId) : ta.getString(1);

        int app_resId = ta.getResourceId(3, -1);
        // Index 3 is accepted only as a resource reference. A literal string there leaves
        // packageName null.
        packageName = (app_resId != -1)? this.context.getString(app_resId) : null;

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.app_list_button_layout, this);
        textView = (TextView)AppUtils.findChildView(this, R.id.item_text);
        if(AppUtils.isBlank(text) == false) {
            textView.setText(text);
        }

        // The image id has to be read before ta.recycle(), because the TypedArray must not be used
        // after it is recycled. When index 0 is unset, the image view keeps whatever the layout
        // gives it.
        resId = ta.getResourceId(0, -1);
        ta.recycle();

        if(resId != -1) {
            imageView = (ImageView)AppUtils.findChildView(this, R.id.item_image);
            imageView.setImageResource(resId);
        }

        LinearLayout listTextBtnLayout = (LinearLayout) AppUtils.findChildView(this, R.id.app_list_btn_layout);
        listTextBtnLayout.setClickable(true);
        listTextBtnLayout.setOnClickListener(new OnClickListener() { // button with app package name
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // If no installed app handles market URIs, the exception is swallowed and the
                    // tap does nothing.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }
}
