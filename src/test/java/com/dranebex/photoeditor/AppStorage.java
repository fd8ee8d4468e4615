package com.dranebex.photoeditor;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;

import app.storage.StoragePaths;

/**
 * StoragePaths and the FileProvider keep the storage root of the first test that used them, while
 * Robolectric gives each test a root of its own.
 */
public final class AppStorage {
    /** Makes this test's storage root the one StoragePaths keeps, and the FileProvider's paths follow. */
    public static void useAppRoot() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(StoragePaths.editorDir).getParent());
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Runs the step while no picture can be saved: a file stands where the save folder is. */
    public static void withoutSaveFolder(Runnable step) throws IOException {
        File folder = new File(StoragePaths.editorDir);
        File kept = new File(folder.getPath() + ".kept");
        folder.mkdirs();
        if (!folder.renameTo(kept) || !folder.createNewFile()) {
            throw new IOException("the save folder could not be replaced");
        }
        try {
            step.run();
        } finally {
            folder.delete();
            kept.renameTo(folder);
        }
    }
}
