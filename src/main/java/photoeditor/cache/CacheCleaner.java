/*
 * Clears two caches: Glide's disk cache and the plain files directly inside the temp directory
 * from StoragePaths. Both methods catch and print every exception, so callers never see a failure.
 */
package photoeditor.cache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.dranebex.photoeditor.AppApplication;

import java.io.File;

import app.storage.StoragePaths;

public class CacheCleaner {
    public static void clearGlideCache() {
        try {
            Glide glide = Glide.get(AppApplication.appContext);
            // Glide's disk cache may only be cleared off the main thread
            if (!Util.isOnBackgroundThread()) {
                // The exception is caught below, so a main-thread call only prints a stack trace
                // and clears nothing.
                throw new IllegalArgumentException("You must call this method on a background thread");
            }
            glide.clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearTempDirectory() {
        try {
            File file = new File(StoragePaths.tempDir);
            if (!file.exists()) {
                return;
            }
            File[] files = file.listFiles();
            if (files != null) {
                for (File file2 : files) {
                    // Only top-level files are deleted; subdirectories and their contents stay,
                    // and failed deletes are ignored.
                    if (!file2.isDirectory()) {
                        file2.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
