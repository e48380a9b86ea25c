/*
 * Wraps one ProgressDialog for an activity; callers set its message, call showProgress before the
 * work and hideProgress after it.
 */
package com.lib.saveimage;

import android.app.Activity;
import android.app.ProgressDialog;

/** The progress dialog shown while a picture is saved. */
@SuppressWarnings("deprecation")
public class SavingDialog {
    private final ProgressDialog dialog;

    public SavingDialog(Activity activity) {
        dialog = new ProgressDialog(activity);
        // Not cancelable, so Back can't dismiss it in the middle of a save.
        dialog.setCancelable(false);
    }

    public void setMessageText(String text) {
        dialog.setMessage(text);
    }

    public void showProgress() {
        dialog.show();
    }

    public void hideProgress() {
        dialog.dismiss();
    }
}
