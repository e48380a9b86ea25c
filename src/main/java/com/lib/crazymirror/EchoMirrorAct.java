/*
 * Opens on the photo Uri sent in the intent, shows a mirrored version of it and lets the user save
 * that version. The mirrored bitmap is built once in onCreate, and that same object is both
 * displayed and handed to a new SaveMirrorTask on every save click. saveBitmap and onSaveCompleted
 * forward to ImageFiles in the same way as on the main screen.
 */
package com.lib.crazymirror;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;

import com.lib.saveimage.ImageFiles;
import com.lib.saveimage.SavePaths;
import com.lib.saveimage.SavingDialog;

import java.io.File;

import solitude.waterfallphotobackgroundchanger.R;

/** Shows the photo of the intent's data Uri with its left half mirrored onto the right. */
@SuppressWarnings("deprecation")
public class EchoMirrorAct extends Activity {
    SavingDialog savingDialog;
    SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_with_button);
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // ImageFiles.load returns null when the Uri can't be read, and echoMirror needs a real
        // bitmap, so the intent must carry a decodable image.
        Bitmap mirror = echoMirror(ImageFiles.load(this, getIntent().getData()));
        ((ImageView) findViewById(R.id.picture)).setImageBitmap(mirror);
        Button save = findViewById(R.id.button);
        save.setText(R.string.str_save);
        save.setOnClickListener(v -> new SaveMirrorTask(this, this, mirror).execute(new Void[0]));
    }

    /** The left half as it is and, beside it, that half flipped left to right. */
    static Bitmap echoMirror(Bitmap photo) {
        int width = photo.getWidth(), height = photo.getHeight();
        int[] pixels = new int[width * height];
        photo.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width / 2; x++) {
                // Column x of each row is copied to column width-1-x: for width 10, columns 0..4
                // overwrite 9..5, and for width 5 the middle column 2 keeps its own pixel.
                pixels[y * width + width - 1 - x] = pixels[y * width + x];
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    boolean saveBitmap(String prefix, int quality, Bitmap bitmap) {
        return ImageFiles.saveBitmap(prefix, quality, bitmap);
    }

    void onSaveCompleted() {
        ImageFiles.notifyGallery(this, new File(SavePaths.savedPath));
    }
}
