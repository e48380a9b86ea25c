/*
 * Main screen that layers a chosen bundled background under a photo picked from another app, then
 * saves the layered view as one picture. The ten background buttons, the pick button and the reset
 * button each get their own listener object holding this activity. A picked photo arrives in
 * onActivityResult under request code 3, and its Uri is kept in photoUri so the mirror button can
 * hand it on. Saving snapshots the picture view into a bitmap for SaveBlendTask, while saveBitmap,
 * onSaveCompleted and notifyFileDeleted forward to ImageFiles.
 */
package com.lib.blender;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.lib.crazymirror.EchoMirrorAct;
import com.lib.saveimage.ImageFiles;
import com.lib.saveimage.SavePaths;
import com.lib.saveimage.SavingDialog;

import java.io.File;

import solitude.waterfallphotobackgroundchanger.R;

/** The main screen: a bundled background with the picked photo over it. */
@SuppressWarnings("deprecation")
public class Act_Main extends Activity {
    /** 0 while no background is set, 1 for a bundled one. */
    int backgroundSource;
    SavingDialog savingDialog;
    SharedPreferences.Editor prefsEditor;
    Uri photoUri;
    private ImageView background, photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // Set here before any save, since ImageFiles.saveBitmap builds its folder as dcim/ plus
        // this static field, which gives dcim/<app name>/saved.
        SavePaths.folderName = getString(R.string.app_name) + "/saved";
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        background = findViewById(R.id.background);
        photo = findViewById(R.id.photo);
        findViewById(R.id.blender1).setOnClickListener(new Blender1Listener(this));
        findViewById(R.id.blender2).setOnClickListener(new Blender2Listener(this));
        findViewById(R.id.blender3).setOnClickListener(new Blender3Listener(this));
        findViewById(R.id.blender4).setOnClickListener(new Blender4Listener(this));
        findViewById(R.id.blender5).setOnClickListener(new Blender5Listener(this));
        findViewById(R.id.blender6).setOnClickListener(new Blender6Listener(this));
        findViewById(R.id.blender7).setOnClickListener(new Blender7Listener(this));
        findViewById(R.id.blender8).setOnClickListener(new Blender8Listener(this));
        findViewById(R.id.blender9).setOnClickListener(new Blender9Listener(this));
        findViewById(R.id.blender10).setOnClickListener(new Blender10Listener(this));
        findViewById(R.id.pick).setOnClickListener(new PickImageListener(this));
        findViewById(R.id.reset).setOnClickListener(new ResetClickListener(this));
        findViewById(R.id.save).setOnClickListener(v -> {
            View picture = findViewById(R.id.picture);
            // Drawing the view itself captures the background and photo exactly as they are
            // layered and scaled on screen, in a bitmap the size of that view.
            Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            picture.draw(new Canvas(bitmap));
            new SaveBlendTask(this, this, bitmap).execute(new Void[0]);
        });
        findViewById(R.id.mirror).setOnClickListener(v -> {
            // The mirror screen loads from this Uri, so the button does nothing until a pick
            // succeeds, and does nothing again after a reset.
            if (photoUri != null) {
                startActivity(new Intent(this, EchoMirrorAct.class).setData(photoUri));
            }
        });
    }

    void setBackgroundImage(int resId) {
        background.setImageResource(resId);
    }

    /** Clears the photo and the background. */
    void reset() {
        // Clearing photoUri also turns the mirror button off until another photo is picked.
        photoUri = null;
        photo.setImageDrawable(null);
        background.setImageDrawable(null);
        backgroundSource = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 with an OK result and a data Uri is taken; any other result, a
        // cancel included, leaves the current photo as it is.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            photoUri = data.getData();
            // load returns null on a read error, which blanks the photo view while photoUri still
            // holds the Uri.
            photo.setImageBitmap(ImageFiles.load(this, photoUri));
        }
    }

    void notifyFileDeleted(File file) {
        ImageFiles.notifyGallery(this, file);
    }

    boolean saveBitmap(String prefix, int quality, Bitmap bitmap) {
        return ImageFiles.saveBitmap(prefix, quality, bitmap);
    }

    void onSaveCompleted() {
        // Tells the media scanner about SavePaths.savedPath, which must already name the written
        // file.
        ImageFiles.notifyGallery(this, new File(SavePaths.savedPath));
    }
}
