/*
 * Two static bitmap helpers: one writes a bitmap to a file in the chosen compression format, and
 * the other releases a bitmap's pixel memory.
 */
package io.git.zjoker.gj_diary.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtils {
    /**
     * Writes the bitmap to path at full quality, creating the parent folders; false on failure.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The result of mkdirs is ignored; if the folders are still missing, the stream below
            // throws and the method returns false.
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void recycle(Bitmap bitmap) {
        // Skipping null and already-recycled bitmaps lets callers call this more than once.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
