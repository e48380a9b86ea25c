/*
 * On click, builds an alert dialog whose title and message come from string resources. It shows
 * the dialog with a positive button handled by ResetConfirmListener and a negative button handled
 * by ResetCancelListener, each constructed with this listener.
 */
package com.lib.blender;

import android.app.AlertDialog;
import android.view.View;

import solitude.waterfallphotobackgroundchanger.R;

class ResetClickListener implements android.view.View.OnClickListener {
	final Act_Main activity;
	ResetClickListener(Act_Main activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle(activity.getResources().getString(R.string.str_reset2));
		alertDialog.setMessage(activity.getResources().getString(R.string.str_reset1));
		alertDialog.setButton(activity.getResources().getString(R.string.str_yes),new ResetConfirmListener(this));
		alertDialog.setButton2(activity.getResources().getString(R.string.str_no2), new ResetCancelListener(this));
		alertDialog.show();
	}
}
