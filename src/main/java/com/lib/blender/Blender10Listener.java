/*
 * On click, sets the activity's backgroundSource to 1, then passes drawable blender_big_10 to
 * setBackgroundImage on the same activity.
 */
package com.lib.blender;

import android.view.View;

import solitude.waterfallphotobackgroundchanger.R;

class Blender10Listener implements android.view.View.OnClickListener {

final Act_Main activity;

Blender10Listener(Act_Main activity) {
	this.activity = activity;
}

public void onClick(View v) {
    activity.backgroundSource=1;
    activity.setBackgroundImage(R.drawable.blender_big_10);
}
}
