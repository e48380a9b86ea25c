/*
 * Background save for the mirror screen. onPreExecute puts a new SavingDialog on the activity and
 * shows it. doInBackground trims fully transparent edges, then calls activity.saveBitmap after
 * writing a timestamped name to the static SavePaths.fileName. onPostExecute hides the dialog,
 * then either records share preferences, opens Activity_SharePic and calls onSaveCompleted, or
 * shows "Saving Failed".
 */
package com.lib.crazymirror;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.lib.act.Activity_SharePic;
import com.lib.saveimage.SavePaths;
import com.lib.saveimage.SavingDialog;

import java.util.Calendar;

import solitude.waterfallphotobackgroundchanger.R;

public class SaveMirrorTask extends AsyncTask {
    /**
     * Taken from the bitmap at construction; a zero in either means no save is attempted and
     * succeeded remains false.
     */
    private int width, height;
    private Bitmap bitmap;
    private Context context;
    private boolean succeeded;
    final EchoMirrorAct activity;
    
    public SaveMirrorTask(EchoMirrorAct activity, Context context, Bitmap bitmap) {
    	
    	this.activity = activity;
        
        this.context = context;
        // A null bitmap throws here, so callers must pass one.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.bitmap = bitmap;
    }

    /**
     * Keeps only the box around non-transparent pixels. Content in x 0..99 and y 20..79 gives a
     * 100x60 crop at (0,20). With nothing opaque, no extent is positive and the input is returned.
     */
    private Bitmap cropTransparent(final Bitmap inputBitmap) {
    	// Starting minimums at the extent and maximums at 0 lets the first non-transparent pixel
    	// set every bound.
    	int minx = inputBitmap.getWidth();
    	int miny = inputBitmap.getHeight();
    	int maxx = 0;
    	int maxy = 0;    	
    	// Every pixel is read with getPixel, for example 800x600 makes 480000 calls, so this runs
    	// only on the worker thread.
    	for(int x = 0; x < inputBitmap.getWidth(); x++){
    		for(int y = 0; y < inputBitmap.getHeight(); y++){
    			if(inputBitmap.getPixel(x, y) != Color.TRANSPARENT){
    				if(miny > y){
    					miny = y;
    				}
    				if(maxy < y){
    					maxy = y;
    				}
    				if(minx > x){
    					minx = x;
    				}
    				
    				if(maxx < x){
    					maxx = x;
    				}
    			}
    		}
    	}
    	int width = maxx - minx + 1;
    	int height = maxy - miny + 1;
    	
    	if(width > 0 && height > 0){
    		return Bitmap.createBitmap(inputBitmap, minx, miny, width, height);
    	}
		return inputBitmap;
	}
    
    protected Void saveImage(Void... params) {
        if (width != 0 && height != 0) {
            bitmap = cropTransparent(bitmap);
           
            // The same static name is read again in showSaveResult, so both paths point to the
            // file that was just written only if nothing changes it in between.
            SavePaths.fileName = context.getString(R.string.app_name) + "_" + Calendar.getInstance().getTimeInMillis();
            // Called with an empty first argument and quality 100; its boolean result decides
            // which branch showSaveResult takes.
            succeeded = activity.saveBitmap("", 100, bitmap);         
        }
        return null;
    }

    protected void showSaveResult(Void result) {
    	// Guards against the dialog field being unset.
    	if (activity.savingDialog != null){
    		activity.savingDialog.hideProgress();
    	}
        if (succeeded) {            
            Toast.makeText(context, "Saving photo in your Creations", Toast.LENGTH_SHORT).show();
            activity.prefsEditor.putInt("sharecollage", 2);
            // savedPath uses the app_name/saved folder, while the "path" preference below uses
            // SavePaths.folderName.
            SavePaths.savedPath = Environment.getExternalStorageDirectory()+"/dcim/"+activity.getApplicationContext().getResources().getString(R.string.app_name)+"/saved/"+SavePaths.fileName + ".png";
            activity.prefsEditor.putString("path", Environment.getExternalStorageDirectory()+"/dcim/"+SavePaths.folderName+"/"+SavePaths.fileName + ".png");
            // Synchronous commit stores the preferences before Activity_SharePic is started.
            activity.prefsEditor.commit(); 
            Intent intent = new Intent(context, Activity_SharePic.class);
            context.startActivity(intent);
            activity.onSaveCompleted();
            
        } else {
            Toast.makeText(context, "Saving Failed", Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(result);
    }

    /**
     * Bridges the raw AsyncTask signature to saveImage by casting the arguments.
     */
    protected Object doInBackground(Object params[]) {
        return saveImage((Void[])params);
    }

    protected void onPostExecute(Object result) {
        showSaveResult((Void)result);
    }

    @SuppressWarnings("deprecation")
	protected void onPreExecute() {
    	// Each run creates and stores a new dialog; showSaveResult hides the one held when it
    	// runs.
    	activity.savingDialog = new SavingDialog(activity);
    	activity.savingDialog.setMessageText("Saving Photo...");
    	activity.savingDialog.showProgress();
        super.onPreExecute();
    }

}
