/*
 * On click, tries to delete three temporary image files, reports each to the activity, then opens
 * a gallery chooser. Two paths are built from the external storage root and SavePaths; the third
 * comes from SavePaths.tempFileUri. Deletion always runs before the picker opens.
 */
package com.lib.blender;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.lib.saveimage.SavePaths;

import java.io.File;
import java.io.IOException;

import solitude.waterfallphotobackgroundchanger.R;

class PickImageListener implements android.view.View.OnClickListener {
    final Act_Main activity;
    
    PickImageListener(Act_Main activity) {
    	this.activity = activity;
    }
    
    public void onClick(View view) {
    	try {
            // Uri.parse(...).getPath() turns the joined string into a plain file path.
            File tempFile = new File(Uri.parse(
    	    		Environment.getExternalStorageDirectory() + "/" + SavePaths.tempFilePath).getPath());    	    
    	    tempFile.delete();
    	    // If it still exists, try something else.
    	    if (tempFile.exists()) {
    		    // getCanonicalFile can throw IOException; that skips every remaining deletion, but
    		    // the picker code below still runs because it sits outside the try.
    		    tempFile.getCanonicalFile().delete();
    		    if (tempFile.exists()) {
    		    	// Context.deleteFile takes only the bare name and acts on the app's private
    		    	// files directory.
    		    	activity.getApplicationContext().deleteFile(tempFile.getName());
    		    }
    	    }
    	    // Called whether or not the file was actually removed.
    	    activity.notifyFileDeleted(tempFile);
            
            tempFile = new File(Uri.parse(Environment.getExternalStorageDirectory() + 
    	    		"/" + SavePaths.extraTempFilePath).getPath());
    	    tempFile.delete();
    	    // If it still exists, try something else.
    	    if (tempFile.exists()) {
    		    tempFile.getCanonicalFile().delete();
    		    if (tempFile.exists()) {
    		    	activity.getApplicationContext().deleteFile(tempFile.getName());
    		    }
    	    }
    	    activity.notifyFileDeleted(tempFile);
    	    
    	    tempFile = new File(Uri.parse(SavePaths.tempFileUri).getPath());    	    
    	    tempFile.delete();
    	    // If it still exists, try something else.
    	    if (tempFile.exists()) {
    		    tempFile.getCanonicalFile().delete();
    		    if (tempFile.exists()) {
    		    	activity.getApplicationContext().deleteFile(tempFile.getName());
    		    }
    	    }
    	    activity.notifyFileDeleted(tempFile);
    	    
        } catch (IOException e) {
		    e.printStackTrace();
		}

    	// If external storage is not mounted, the click does nothing beyond the deletions.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		Intent intent = new Intent();
	        intent.setType("image/*");
	        intent.setAction(Intent.ACTION_PICK);
	        // The chosen image comes back to the activity under request code 3.
	        activity.startActivityForResult(Intent.createChooser(intent,
                activity.getApplicationContext().getString(R.string.str_select_image_dialog)),
                3);
	    }
    }
}
