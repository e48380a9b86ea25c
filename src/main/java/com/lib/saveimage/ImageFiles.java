/*
 * Static helpers shared by both screens: load decodes a photo through the content resolver,
 * saveBitmap writes a PNG into the folder named by SavePaths, and notifyGallery sends a media-scan
 * broadcast for one file.
 */
package com.lib.saveimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reading a photo, writing the saved picture and telling the gallery, for both screens. */
public class ImageFiles {
    /** Decodes the picture at a Uri; null when it can't be read. */
    public static Bitmap load(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream gives null for data that isn't an image, so callers must handle null in
            // both failure cases.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the bitmap as PNG to dcim/folderName/prefix+fileName.png; false when that fails. */
    public static boolean saveBitmap(String prefix, int quality, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory(), "dcim/" + SavePaths.folderName);
        // The result of mkdirs is not checked; if the folder can't be created, opening the stream
        // throws and the method returns false.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, prefix + SavePaths.fileName + ".png"))) {
            // PNG is lossless, so the quality value is only a hint here.
            return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Asks the media scanner to look at a file that was written or deleted. */
    public static void notifyGallery(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
