/*
 * Keeps one shared wrapper around a platform progress dialog. show first closes any dialog still
 * showing, then opens a new non-cancellable one on the given activity. dismiss closes the dialog
 * only while it is showing.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.app.Activity;

/** The one progress dialog the app shows at a time. */
public class ProgressDialog {

    /**
     * Created on the first getInstance call.
     */
    private static ProgressDialog instance;

    public android.app.ProgressDialog dialog;

    public static ProgressDialog getInstance() {
        if (instance == null) {
            instance = new ProgressDialog();
        }
        return instance;
    }

    public void show(Activity activity, String message) {
        dismiss();
        dialog = new android.app.ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
