/*
 * Dismisses the reset dialog without touching the main screen; the ResetClickListener passed in is
 * not kept.
 */
package com.lib.blender;

import android.content.DialogInterface;

/** No in the reset dialog: only closes it. */
class ResetCancelListener implements DialogInterface.OnClickListener {
    ResetCancelListener(ResetClickListener resetListener) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
