/*
 * Writes a bitmap as a lossless PNG into the activity's external Pictures files folder, named with
 * the current time in milliseconds, and returns a file Uri to it; a missing folder or a failed
 * encode becomes an IOException.
 */
package com.garsania.drawflowery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures as PNG files into the app's Pictures folder, which needs no storage permission.
 */
public class ImageSaver {

    public static Uri save(Bitmap bitmap, Activity activity) throws IOException {
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Null means no external storage, and a plain file at this path fails both checks, so it
        // throws.
        if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
            throw new IOException("No storage for pictures");
        }
        File file = new File(folder, "flowery_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Could not write " + file);
            }
        }
        return Uri.fromFile(file);
    }
}
