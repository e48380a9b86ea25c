/*
 * Clears the photo, background and backgroundSource by calling reset on the Act_Main held by the
 * given ResetClickListener.
 */
package com.lib.blender;

import android.content.DialogInterface;

/** Yes in the reset dialog: clears the photo and the background. */
class ResetConfirmListener implements DialogInterface.OnClickListener {
    final ResetClickListener resetListener;

    ResetConfirmListener(ResetClickListener resetListener) {
        this.resetListener = resetListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        resetListener.activity.reset();
    }
}
