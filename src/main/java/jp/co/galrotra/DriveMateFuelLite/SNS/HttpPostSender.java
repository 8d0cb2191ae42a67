/*
 * Sends one POST body to the URL given at construction, off the main thread, and reports the
 * outcome to a callback on the main thread. send stores the body, shows a progress dialog that is
 * cancelled after five minutes at most, and hands UploadTask to a short-lived pool. That task
 * starts a HandlerThread and queues the network call, then notifyResult, on its single looper.
 * Because of that order, notifyResult always sees the status and response that the call left. The
 * requestBody, status and response fields are shared between these threads and are not reset
 * between sends.
 */
package jp.co.galrotra.DriveMateFuelLite.SNS;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.galrotra.DriveMateFuelLite.view.ProgressDialog;

/**
 * サーバーとの通信を司るクラス
 *
 */
public class HttpPostSender {

    // アクティビティ
    private Activity activity = null;


    // 通信先
    private String url;

    private String response;

    /**
     * Both methods receive the response body text. The error path may get null, or text left over
     * from an earlier send, when no body was read this time.
     */
    public interface UploadCallback {
        void onPostError(String response);
        void onPostResponse(String response);
    }

    private UploadCallback callback;

    /**
     * Set this before send. With no callback the result is dropped, and only the dialog is closed.
     */
    public void setCallback(UploadCallback callback){
        this.callback = callback;
    }

    /** A form field's value, URL-encoded as UTF-8 as the server reads it. */
    public static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private HandlerThread handlerThread;
    private Handler handler;

    public static class DialogTimer{
        /**
         * Runs on the main looper. The check avoids cancelling a dialog that has already been
         * closed by the normal result path.
         */
        public static void dismissAfter(Dialog dialog, long timeout){
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(dialog.isShowing()){
                        dialog.cancel();
                    }
                }
            }, timeout);
        }
    }

    /**
     * コンストラクタ
     */
    public HttpPostSender(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * 通信結果のステータス
     */
    private String status = null;

    /**
     * Written by send and read once by the network runnable when it starts.
     */
    private String requestBody = null;

    private class UploadTask implements Runnable{
        @Override
        public void run() {
                // Each run creates a fresh HandlerThread. notifyResult quits it on the main thread
                // once the result has been delivered.
                handlerThread = new HandlerThread("httpThread");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits one second before connecting. An interrupt here is only
                            // logged, and the request still goes out.
                            Thread.sleep(1000);
                        }catch (InterruptedException ex){
                            ex.printStackTrace();
                        }
                        String postbody = requestBody;
                        HttpURLConnection con = null;
                        try{
                            URL url = new URL(HttpPostSender.this.url);
                            con = (HttpURLConnection)url.openConnection();
                            con.setRequestMethod("POST");
                            con.setDoOutput(true);
                            con.setDoInput(true);
                            // The read timeout is 10 s and the connect timeout is 20 s.
                            con.setReadTimeout(10000);
                            con.setConnectTimeout(20000);

                            con.connect();

                            try {
                                // A null body writes nothing, but the request is still sent as a
                                // POST.
                                if (postbody != null) {
                                    //POSTデータ送信処理
                                    OutputStream os = con.getOutputStream();
                                    os.write(postbody.getBytes(StandardCharsets.UTF_8));
                                    os.close();
                                }
                            }catch(IOException ex){
                                ex.printStackTrace();
                                // This status is overwritten when a response code is read. It
                                // survives only if reading the response then fails, which leads to
                                // onPostError.
                                status = "POST送信エラー";
                            }
                            int responseCode = con.getResponseCode();
                            // For HTTP error codes getInputStream throws an IOException, so
                            // control goes to the catch before status is set.
                            response = readStream(con.getInputStream());

                            if(responseCode == HttpURLConnection.HTTP_OK){
                                status = "HTTP_OK";
                            }else{
                                status = "status=" + responseCode;
                            }


                        }catch(IOException ex){
                            // Failures are only logged. status and response keep whatever values
                            // they already had.
                            ex.printStackTrace();
                        }finally{
                            if(con != null){
                                con.disconnect();
                            }
                        }
                    }
                });

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Queued after the network runnable on the same looper, so it runs only
                        // once that runnable has finished.
                        notifyResult();
                    }
                });

            }
    }

    /**
     * 通信で得られた入力ストリームを文字列型に変換する。
     *
     * @return 文字列
     */
    private String readStream(InputStream inputStream) throws IOException {
        // Lines are joined with their separators removed, so "a\nb" comes back as "ab".
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;

        reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String ln = "";

        while(true){
            ln = reader.readLine();
            if(ln == null) break;
            result.append(ln);
        }

        try{
            inputStream.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return result.toString();

    }

    private void notifyResult(){
        // Delivers one second later on the main thread, where the dialog and the callback are
        // touched.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable(){

            @Override
            public void run() {
                ProgressDialog.getInstance().dismiss();
                handlerThread.quit();
                // エラーあり
                if(status == null){

                    if(callback != null){
                        callback.onPostError(response);
                    }
                    return;
                }

                // Only "HTTP_OK" counts as success. Other codes, and the write-error status, go to
                // onPostError.
                if (status.equals("HTTP_OK")) {

                    if(callback != null){
                        callback.onPostResponse(response);
                    }
                    return;

                } else{
                    if(callback != null){
                        callback.onPostError(response);
                    }
                }

            }

        }, 1000);
    }

    /**
     * プログレスダイアログを表示し、一定時間後に閉じるよう設定する
     *
     */
    private void showProgress(){
        // Only the exact ja_JP default locale gets the Japanese text; a plain "ja" locale gets
        // English.
        String message = Locale.JAPAN.equals(Locale.getDefault())? "通信中" : "transmitting";
        ProgressDialog.getInstance().show(activity, message);
        // 300000 ms is five minutes, a fallback in case notifyResult never runs.
        DialogTimer.dismissAfter(ProgressDialog.getInstance().dialog, 300000L);
    }

    public void send(String requestBody){
        this.requestBody = requestBody;
        showProgress();
        // A new pool is made for each send. shutdown lets the submitted task finish; the task only
        // starts the HandlerThread and then returns.
        ExecutorService pool = Executors.newCachedThreadPool();
        pool.submit(new UploadTask());
        pool.shutdown();
    }


}
