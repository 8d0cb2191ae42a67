/*
 * Provides the login screen for the ranking service. On start it fills the account and password
 * boxes from the "DriveMateFuelLite" preferences. When the login button is tapped with both values
 * present, it saves them, checks the network through NetworkMonitor and posts them as a form body
 * through HttpPostSender, with this activity as the callback. The XML reply is flattened into a
 * tag-to-text map. A "login" reply with status "succeed" stores member_id and shows a dialog whose
 * OK button saves that id and moves to snsDataUploadActivity. onStop detaches the callback, so a
 * late reply is not delivered to a stopped screen.
 */
package jp.co.galrotra.DriveMateFuelLite.SNS;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.network.NetworkMonitor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class snsLoginActivity extends CMActivity implements View.OnClickListener, HttpPostSender.UploadCallback {

    private RelativeLayout naviBar;
    private LinearLayout accountLayout;
    private LinearLayout passLayout;
    private TextFitButton loginButton, howToPlayButton;
    private TextFitTextView naviTitle;
    TextView loginText;


    private EditText accountEdit;
    private EditText passEdit;

    private String account;                                             // アカウント入力値
    private String password;                                            // パスワード入力値

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private Map<String, String> responseMap = null;                     // レスポンスをパースした際のMapオブジェクト（キー：レスポンスXMLの各タグ．値：各タグに含まれる値）
    private String currentTag = null;                                   // XMLパーサの呼び出しで利用
    private Boolean loggedIn = false;                                   // ログイン成功時にtrue, 失敗時にfalseにするフラグ
    private String memberId = null;                                     // ログイン成功時のメンバーID

    private final NetworkMonitor connectionChecker = new NetworkMonitor();    // 接続状態を検知するクラス
    /**
     * Kept as a field only so that onStop can detach the callback from a request that is still
     * running.
     */
    private HttpPostSender apiRequest = null;                           // Web APIにリクエストを送信し，レスポンスを受け取る

    /**
     * Must run after setContentView, since each view here is looked up by id. setupEditors runs
     * first so that prefs is set before any click can use it.
     */
    private void setupLayout(){
        // タイトルバー，タイトル
        initReturnButton();

        // set prefs
        setupEditors();

        naviBar = (RelativeLayout)findViewById(R.id.sns_navi_bar);

        accountLayout = (LinearLayout)findViewById(R.id.ll_login_account);
        passLayout = (LinearLayout)findViewById(R.id.ll_login_pass);

        loginButton = (TextFitButton)findViewById(R.id.button_login);
        howToPlayButton = (TextFitButton)findViewById(R.id.button_how_to_play);

        naviTitle = (TextFitTextView)findViewById(R.id.textview_navi_title);
        loginText = (TextView)findViewById(R.id.textview_login);
        TextView accountText = (TextView)findViewById(R.id.textview_login_account);
        TextView passText = (TextView)findViewById(R.id.textview_login_pass);


        naviBar.getLayoutParams().height = (int)(44.0 * unitScale);
        naviBar.requestLayout();

        naviTitle.setWidth((int)(0.5 * screenWidth));

        ViewGroup.LayoutParams lpLoginButton = loginButton.getLayoutParams();
        lpLoginButton.width = (int)(0.7 * screenWidth);
        lpLoginButton.height = (int)(44.0 * unitScale);
        loginButton.setLayoutParams(lpLoginButton);

        ViewGroup.LayoutParams lpHowToPlayButton = howToPlayButton.getLayoutParams();
        lpHowToPlayButton.width = (int)(0.4 * screenWidth);
        lpHowToPlayButton.height = (int)(44.0 * unitScale);
        howToPlayButton.setLayoutParams(lpHowToPlayButton);


        loginButton.setOnClickListener(this);
        howToPlayButton.setOnClickListener(this);

        accountLayout.getLayoutParams().width = (int)(0.9 * screenWidth);
        accountLayout.requestLayout();

        passLayout.getLayoutParams().width = (int)(0.9 * screenWidth);
        passLayout.requestLayout();

        ViewGroup.MarginLayoutParams mlpLoginText = (ViewGroup.MarginLayoutParams)loginText.getLayoutParams();

        // The same gap, 3% of contentHeight less 10 * unitScale, is used above the login text,
        // both input rows and the how-to button. Example: contentHeight 1200 and unitScale 2.0
        // give 35 px.
        mlpLoginText.topMargin = (int)(0.03 * (contentHeight - 10.0 * unitScale));
        loginText.setLayoutParams(mlpLoginText);


        ViewGroup.MarginLayoutParams mlpAccountLayout = (ViewGroup.MarginLayoutParams)accountLayout.getLayoutParams();
        mlpAccountLayout.topMargin = (int)(0.03 * (contentHeight - 10.0 * unitScale));
        accountLayout.setLayoutParams(mlpAccountLayout);

        ViewGroup.MarginLayoutParams mlpPassLayout = (ViewGroup.MarginLayoutParams)passLayout.getLayoutParams();
        mlpPassLayout.topMargin = (int)(0.03 * (contentHeight - 10.0 * unitScale));
        passLayout.setLayoutParams(mlpPassLayout);

        ViewGroup.MarginLayoutParams mlpHowToPlayButton = (ViewGroup.MarginLayoutParams)howToPlayButton.getLayoutParams();
        mlpHowToPlayButton.topMargin = (int)(0.03 * (contentHeight - 10.0 * unitScale));
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: screenWidth 1090 gives
        // 54.5 + 0.5 = 55 rather than 54.
        mlpHowToPlayButton.leftMargin = (int)(0.05 * screenWidth + 0.5);
        howToPlayButton.setLayoutParams(mlpHowToPlayButton);

    }

    /**
     * Sets the prefs field that later click handlers reuse, and pre-fills both boxes with the last
     * saved values, or empty text when nothing is saved.
     */
    private void setupEditors(){
        prefs = getSharedPreferences("DriveMateFuelLite", Context.MODE_PRIVATE);

        accountEdit = (EditText) findViewById(R.id.edittext_login_account);
        String defaultAccountText = prefs.getString("email_key", ""); // 前回ログインのメールアドレス
        accountEdit.setText(defaultAccountText);

        accountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() { // ソフトキーボード上のEnterボタン押下イベントを捉える
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the key-down and key-up Enter events are consumed, but the keyboard is
                // hidden only on key-up. Editor actions that arrive without a key event return
                // false and get default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { // Enterキーが押し込まれた場合
                    if (event.getAction() == KeyEvent.ACTION_UP) { // キーを押して離した場合
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // キーボードを閉じる
                        mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        passEdit = (EditText) findViewById(R.id.edittext_login_pass);
        String defaultPassText = prefs.getString("passw_key", ""); // 前回ログインのパスワード
        passEdit.setText(defaultPassText);

        passEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() { // ソフトキーボード上の完了ボタン押下イベントを捉える
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed. Any other action id returns false and is left
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) { // 完了ボタンが押されると
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // キーボードを閉じる
                    mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Each call makes a new HttpPostSender and replaces any earlier one in apiRequest. Both values
     * go through encodeFormValue before being joined as account=...&password=....
     */
    private void sendLoginRequest(String uri, String account, String password){
        String contents = "account=" + HttpPostSender.encodeFormValue(account) + "&password=" + HttpPostSender.encodeFormValue(password);
        apiRequest = new HttpPostSender(this, uri);
        apiRequest.setCallback(this);
        apiRequest.send(contents);
    }

    /**
     * Takes a snapshot of the boxes into the fields that onClick validates and sends.
     */
    private void readInputs(){
        account = accountEdit.getText().toString();
        password = passEdit.getText().toString();
    }

    /**
     * requestCode 1 gives the login-success OK action. Any other code gives an OK button that only
     * closes the dialog.
     */
    private void showDialog(String message, int requestCode) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setMessage(message);

        DialogInterface.OnClickListener dialogOKEvent;
        switch (requestCode){
            case 1: // ログインダイアログの「OK」ボタン押下時イベント（アップロード画面へ引き継ぐ）
                dialogOKEvent = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        // With memberId null, OK just closes the dialog and the user stays on this
                        // screen. parseInt needs member_id to be decimal integer text, or it
                        // throws NumberFormatException.
                        if (memberId != null){
                            prefs = getSharedPreferences("DriveMateFuelLite", Context.MODE_PRIVATE);
                            prefsEditor = prefs.edit();
                            prefsEditor.putInt("mamber_id", Integer.parseInt(memberId));
                            prefsEditor.commit();

                            // ログイン画面で入力ボックスに残っているパスワードを削除
                            passEdit.setText(null);

                            // アップロード画面へ遷移
                            startActivity(new Intent(getApplicationContext(), snsDataUploadActivity.class));

                            // Clears the login state before finish, so this instance holds no
                            // stale success flag or reply.
                            responseMap = null;
                            loggedIn = false;
                            finish();
                        }
                    }
                };
                break;
            default:
                dialogOKEvent = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {

                    }
                };
                break;
        }
        dialog.setPositiveButton(getString(R.string.string_dialog_ok), dialogOKEvent);
        dialog.setCancelable(true);
        dialog.create().show();
    }

    /**
     * Escapes &, double quotes and apostrophes before parsing. Example: "A&B" becomes "A&amp;B",
     * which the parser reads back as the text "A&B".
     */
    private void parseResponse(String response){

        String replacedResponse = response;
        replacedResponse = replacedResponse.replace("&", "&amp;");
        replacedResponse = replacedResponse.replace("\"", "&quot;");
        replacedResponse = replacedResponse.replace("'", "&apos;");

        // A new map is made per reply, so keys from an earlier reply never carry over. A repeated
        // tag keeps its last value.
        responseMap = new HashMap<>();
        XmlPullParser xmlParser = Xml.newPullParser();

        try {
            xmlParser.setInput(new StringReader(replacedResponse));
        } catch (XmlPullParserException e){
        }

        try {
            int eventType = xmlParser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_TAG:
                        currentTag = xmlParser.getName();
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        // Only the first text event after a start tag is stored, because
                        // currentTag is then cleared. Example: "<r>\n<type>login</type></r>"
                        // stores "\n" under "r" and "login" under "type".
                        if (currentTag != null){
                            responseMap.put(currentTag, xmlParser.getText());
                            currentTag = null;
                        }
                        break;
                }
                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            // On a parse failure the map keeps whatever pairs were read before the error.
            Toast.makeText(this, "エラー", Toast.LENGTH_LONG).show();
        }
    }

    /**
     *
     *  Method overrideded from HttpPostSender.UploadCallback
     */
    @Override
    public void onPostError(String serverMsg){
        // Shows the server's message text after a fixed error prefix.
        Toast.makeText(this, "エラーが発生しました。" + serverMsg, Toast.LENGTH_LONG).show();
    }

    /**
     *
     * Method overrideded from HttpPostSender.UploadCallback
     */
    @Override
    public void onPostResponse(String serverMsg){
        parseResponse(serverMsg);

        // A reply whose type is not "login" leaves loggedIn as it was and shows no dialog.
        if (responseMap != null && "login".equals(responseMap.get("type"))){
            if ("succeed".equals(responseMap.get("status"))) { // ログイン成功
                loggedIn = true;

            } else{
                loggedIn = false;
                showDialog(responseMap.get("message"), 0); // ログイン失敗ダイアログを表示
            }
        }

        // Reached on success, and also when a non-login reply arrives while loggedIn is still true
        // from before.
        if (loggedIn == true){
            memberId = responseMap.get("member_id"); // member_idを取得
            showDialog(responseMap.get("message"), 1); // ログイン成功ダイアログ表示（OKボタンが押されるとデータアップロード画面へ遷移）
        }
    }

    @Override
    public void onClick(View viewObj){
        switch (viewObj.getId()){
            case R.id.button_login:
                readInputs();

                // With either box empty, nothing is saved or sent, and a dialog with
                // string_no_pass is shown instead.
                if (account.equals("") || password.equals("")){
                    showDialog(getString(R.string.string_no_pass), 0);
                } else {
                    prefs = getSharedPreferences("DriveMateFuelLite", Context.MODE_PRIVATE);
                    prefsEditor = prefs.edit();
                    // Both values are saved before the connection check, so they are kept even
                    // when no request is sent.
                    prefsEditor.putString("email_key", account); // メールアドレスを保存しておく
                    prefsEditor.putString("passw_key", password); // パスワードを保存しておく
                    prefsEditor.commit();

                    // A fresh ServiceUrls is built for each tap, and loginCheckUrl is read only
                    // after initUrls().
                    if (checkConnected() == true){
                        ServiceUrls uriObj = new ServiceUrls();
                        uriObj.initUrls();
                        sendLoginRequest(uriObj.loginCheckUrl, account, password);
                    }
                }
                break;
            case R.id.button_how_to_play:
                // Opens the manual page through an ACTION_VIEW intent, so the page is handled
                // outside this app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-site.example/fuel_ranking_manual/")));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sns_login_activity);

        setupLayout();

    }

    @Override
    protected void onResume(){
        super.onResume();

        // Clears the snapshot fields only. The text boxes keep their contents.
        account = "";
        password = "";

        // Paired with unregister in onStop.
        connectionChecker.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        connectionChecker.unregister();

        // Removing the callback means a reply that arrives after the screen stops does not reach
        // onPostResponse or onPostError.
        if (apiRequest != null){
            apiRequest.setCallback(null);
            apiRequest = null;
        }
    }

    /**
     * Shows a toast and returns false when NetworkMonitor reports no network. The login request is
     * sent only when this returns true.
     */
    protected boolean checkConnected() {
        if(connectionChecker.isAvailable() == false ){
            Toast.makeText(this, getString(R.string.string_isConencted_false), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
