/*
 * Saves a bitmap on a background thread. onPreExecute shows a new SavingDialog stored on the
 * activity. doInBackground crops the transparent border and calls activity.saveBitmap under a
 * timestamped name kept in the static SavePaths.fileName. onPostExecute hides the dialog; on
 * success it stores share preferences, starts Activity_SharePic and calls onSaveCompleted,
 * otherwise it shows a failure toast.
 */
package com.lib.blender;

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

public class SaveBlendTask extends AsyncTask {
    /**
     * Captured once in the constructor; if either is zero, saveImage skips the save, succeeded
     * stays false and the failure toast appears.
     */
    private int width, height;
    private Bitmap bitmap;
    private Context context;
    private boolean succeeded;
    final Act_Main activity;
    
    public SaveBlendTask(Act_Main activity, Context context, Bitmap bitmap) {
    	
    	this.activity = activity;
        
        this.context = context;
        // The bitmap must be non-null, or this line throws.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.bitmap = bitmap;
    }

    /**
     * Crops to the box around non-transparent pixels. Content spanning x 10..49 and y 5..24 gives
     * a 40x20 crop at (10,5). A fully transparent bitmap gives no positive extent and is returned
     * as is.
     */
    private Bitmap cropTransparent(final Bitmap inputBitmap) {
    	// Minimums start at the full extent and maximums at 0, so the first opaque pixel sets all
    	// four bounds.
    	int minx = inputBitmap.getWidth();
    	int miny = inputBitmap.getHeight();
    	int maxx = 0;
    	int maxy = 0;    	
    	// One getPixel call per pixel: a 1000x1000 bitmap costs a million calls, which is why this
    	// runs in doInBackground.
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
           
            // showSaveResult reuses this static name to build the stored paths, so it must stay
            // unchanged until then.
            SavePaths.fileName = context.getString(R.string.app_name) + "_" + Calendar.getInstance().getTimeInMillis();
            succeeded = activity.saveBitmap("", 100, bitmap);         
        }
        return null;
    }

    protected void showSaveResult(Void result) {
    	// Null check covers a task whose onPreExecute has not run.
    	if (activity.savingDialog != null){
    		activity.savingDialog.hideProgress();
    	}
        if (succeeded) {            
            Toast.makeText(context, "Saving photo in your Creations", Toast.LENGTH_SHORT).show();
            activity.prefsEditor.putInt("sharecollage", 2);
            // savedPath is built under app_name/saved, while the "path" preference uses
            // SavePaths.folderName; both end in fileName plus ".png".
            SavePaths.savedPath = Environment.getExternalStorageDirectory()+"/dcim/"+activity.getApplicationContext().getResources().getString(R.string.app_name)+"/saved/"+SavePaths.fileName + ".png";
            activity.prefsEditor.putString("path", Environment.getExternalStorageDirectory()+"/dcim/"+SavePaths.folderName+"/"+SavePaths.fileName + ".png");
            // commit writes synchronously, so the values are stored before the share screen is
            // started.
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
     * Raw AsyncTask callbacks are forwarded to the typed helpers through casts.
     */
    protected Object doInBackground(Object params[]) {
        return saveImage((Void[])params);
    }

    protected void onPostExecute(Object result) {
        showSaveResult((Void)result);
    }

    @SuppressWarnings("deprecation")
	protected void onPreExecute() {
    	// A fresh dialog replaces any earlier one on each run; showSaveResult hides whichever is
    	// stored at that time.
    	activity.savingDialog = new SavingDialog(activity);
    	activity.savingDialog.setMessageText("Saving Photo...");
    	activity.savingDialog.showProgress();
        super.onPreExecute();
    }

}
