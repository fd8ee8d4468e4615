/*
 * Robolectric tests of the album screen. Photos written into the editor folder are listed in a
 * grid. A tap opens one in the share screen, a long press starts a selection, and the selection
 * can be deleted, shared or sent to the collage. setUp replaces RxJava's io and main-thread
 * schedulers with the trampoline, so background loading and its callbacks run inline on the test
 * thread. It also empties the editor folder, and tearDown restores the default schedulers. The
 * helpers write small JPEGs, fetch grid cells only after the looper has laid them out, and check
 * that shared uris are content uris that decode back to the saved photo.
 */
package com.dranebex.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.AppStorage;
import com.dranebex.photoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.storage.StoragePaths;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumActivityTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        AppStorage.useAppRoot();
        // The folder is fixed once per test run: photos other screens' tests saved are cleared.
        File[] saved = new File(StoragePaths.editorDir).listFiles(File::isFile);
        // listFiles returns null when the folder does not exist yet. The empty array keeps the
        // first run from throwing, and only plain files are removed.
        for (File file : saved == null ? new File[0] : saved) {
            file.delete();
        }
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so later test classes do not inherit the trampoline.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Parent folders are created first because the folder may not exist. Every photo is an 8x8
     * JPEG at quality 90 whatever its extension, so "c.png" also holds JPEG bytes.
     */
    private static File savePhoto(String name) throws Exception {
        File file = new File(StoragePaths.editorDir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Advancing the main looper a second lets the RecyclerView bind and lay out its cells.
     * findViewHolderForAdapterPosition returns null for a position that has no laid-out holder,
     * and the itemView access would then throw.
     */
    private static View cell(AlbumActivity activity, int position) {
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        RecyclerView grid = activity.findViewById(R.id.rvAlbumPhotos);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsSelectsDeletesAndShares() throws Exception {
        File a = savePhoto("a.jpg");
        File b = savePhoto("b.jpg");
        File c = savePhoto("c.png");
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvAlbumPhotos);
        // All three files are counted, including the one named .png.
        assertEquals(3, grid.getAdapter().getItemCount());

        // A tap opens the photo (newest name first) in the share screen.
        cell(activity, 0).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after it.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(c.getPath(), share.getStringExtra("extra_photo_path"));

        // A long press starts selecting; two selected show the collage button; delete removes them.
        cell(activity, 0).performLongClick();
        cell(activity, 1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAlbumBottomPanel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAlbumCollage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnAlbumMirror).getVisibility());
        activity.findViewById(R.id.btnAlbumDelete).performClick();
        // Idling runs the work the delete posted to the main thread before the files and the item
        // count are checked.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(c.exists());
        assertFalse(b.exists());
        assertTrue(a.exists());
        // With a and b deleted only a remains, and the emptied selection hides the bottom panel.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvAlbumPhotos)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rlAlbumBottomPanel).getVisibility());
    }

    @Test
    public void shareSendsContentUrisAndCollageLoadsThePhotos() throws Exception {
        savePhoto("a.jpg");
        savePhoto("b.jpg");
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // Names sort newest first, so position 0 is b and position 1 is a.
        cell(activity, 0).performLongClick();
        activity.findViewById(R.id.btnAlbumShare).performClick();
        // The started activity is a chooser, and the real send intent is nested in it under
        // EXTRA_INTENT. With one photo selected, EXTRA_STREAM holds a single Uri.
        Intent one = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertOpens(activity, one.getParcelableExtra(Intent.EXTRA_STREAM));

        cell(activity, 1).performClick();
        activity.findViewById(R.id.btnAlbumShare).performClick();
        Intent two = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With two selected, the nested intent carries an ArrayList of Uris under EXTRA_STREAM
        // instead.
        ArrayList<Uri> uris = two.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertOpens(activity, uri);
        }

        activity.findViewById(R.id.btnAlbumCollage).performClick();
        Intent collage = shadowOf(activity).getNextStartedActivity();
        // The collage screen receives the same photos as uri strings under extra_selected_photo.
        // Each one is parsed back and opened.
        for (String uri : collage.getStringArrayListExtra("extra_selected_photo")) {
            assertOpens(activity, Uri.parse(uri));
        }
    }

    /** A content uri that another app can open, holding the saved photo. */
    private static void assertOpens(AlbumActivity activity, Uri uri) throws Exception {
        assertEquals("content", uri.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // Width 8 matches the bitmap written by savePhoto, so the uri resolves to that file's
            // contents.
            assertEquals(8, BitmapFactory.decodeStream(in).getWidth());
        }
    }
}
