/*
 * Displays the picture whose file path is stored under the default preference "path" and lets the
 * user send that file to another app through a chooser.
 */
package com.lib.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

import solitude.waterfallphotobackgroundchanger.R;

/** Shows the picture saved at the preference "path" and offers it to other apps. */
@SuppressWarnings("deprecation")
public class Activity_SharePic extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_with_button);
        // An empty default makes decodeFile return null, so the view stays blank and the shared
        // Uri names no file.
        String path = PreferenceManager.getDefaultSharedPreferences(this).getString("path", "");
        ((ImageView) findViewById(R.id.picture)).setImageBitmap(BitmapFactory.decodeFile(path));
        Uri saved = Uri.fromFile(new File(path));
        Button share = findViewById(R.id.button);
        share.setText(R.string.str_share);
        // The Uri is fixed in onCreate, so a later change to "path" isn't seen until the screen is
        // created again.
        share.setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, saved),
                getString(R.string.str_share))));
    }
}
