/*
 * Static, mutable names shared by every screen; each is a public field that any class can read or
 * overwrite.
 */
package com.lib.saveimage;

import android.os.Environment;

/** The file names that the save tasks and the photo pick share. */
public class SavePaths {
    /** Temp files under external storage, cleared before each photo pick. */
    public static String tempFilePath = "temp.jpg";
    public static String extraTempFilePath = "extra_temp.jpg";
    /**
     * Built once when the class loads, from the external storage directory at that moment.
     */
    public static String tempFileUri = "file://" + Environment.getExternalStorageDirectory() + "/temp_uri.jpg";

    /** The saved picture is dcim/folderName/fileName.png under external storage. */
    public static String fileName;
    public static String folderName;
    public static String savedPath;
}
