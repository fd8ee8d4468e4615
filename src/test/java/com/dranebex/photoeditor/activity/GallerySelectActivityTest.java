/*
 * Tests the gallery picker on photos that each test adds through FakeMediaStore, starting it with
 * an extra_goto value that decides what a pick leads to. Both the io and the Android main-thread
 * schedulers run on the calling thread, so media queries and their results land inside the setup
 * or click that starts them. The helpers advance the main looper by a second around each tap, so
 * posted layout and delayed work run before view holders are looked up. The tests cover multi-pick
 * with a removable tray, single picks returned through crop or at once, the edit pick, selection
 * marks shared by the all-photos and album pages, and album browsing with back.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.FakeMediaStore;
import com.dranebex.photoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GallerySelectActivityTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Installed before each test so the photos a test adds are the ones the activity lists.
        FakeMediaStore.install();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private GallerySelectActivity start(int gotoType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GallerySelectActivity.class).putExtra("extra_goto", gotoType);
        GallerySelectActivity activity = Robolectric.buildActivity(GallerySelectActivity.class, intent).setup().get();
        // A second of main-looper time lets the loaded lists lay out before the caller looks up
        // items.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return activity;
    }

    private static void tap(Activity activity, int recyclerId, int position) {
        // Idling first matters because findViewHolderForAdapterPosition returns null for positions
        // not yet bound.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void multiPickOfThreeStartsCollageWithThree() {
        FakeMediaStore.addPhoto("Camera", "a.jpg", 1);
        FakeMediaStore.addPhoto("Camera", "b.jpg", 2);
        FakeMediaStore.addPhoto("Camera", "c.jpg", 3);
        // With this goto value, three taps and a start open the collage with all three photos.
        GallerySelectActivity activity = start(1001);
        TextView counter = activity.findViewById(R.id.tvCurrentSelect);
        tap(activity, R.id.rvAllPhotos, 0);
        tap(activity, R.id.rvAllPhotos, 1);
        tap(activity, R.id.rvAllPhotos, 2);
        // The counter shows the number of picks over a cap of nine.
        assertEquals("3/9", counter.getText().toString());

        // Removing a photo from the tray takes it off the list and the counter.
        RecyclerView tray = activity.findViewById(R.id.rvSelectedPhotos);
        tray.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivRemoveSelected).performClick();
        assertEquals("2/9", counter.getText().toString());
        // Tapping photo 0 again brings the picks back to three.
        tap(activity, R.id.rvAllPhotos, 0);

        activity.findViewById(R.id.btnStart).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollagePhotoActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> photos = next.getStringArrayListExtra("extra_selected_photo");
        assertEquals(3, photos.size());
        // Picks are sent as media content URIs.
        assertTrue(photos.get(0).startsWith("content://media/external/images/media/"));
        // A default of true makes the check fail when the extra is missing, so it must be present
        // and false.
        assertFalse(next.getBooleanExtra("extra_is_freestyle", true));
    }

    @Test
    public void singlePickReturnsPathThroughCropOrAtOnce() {
        // addPhoto returns the path the activity is expected to hand on.
        String path = FakeMediaStore.addPhoto("Camera", "a.jpg", 1);
        GallerySelectActivity crop = start(1012);
        tap(crop, R.id.rvAllPhotos, 0);
        // With this goto value a tap starts the crop screen for a result, carrying the photo path.
        ShadowActivity.IntentForResult toCrop = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        assertEquals(path, toCrop.intent.getStringExtra("extra_photo_path"));
        // The crop screen's result_photo_path comes back to the caller as extra_photo_path, and
        // the picker finishes.
        shadowOf(crop).receiveResult(toCrop.intent, Activity.RESULT_OK, new Intent().putExtra("result_photo_path", "/tmp/cropped.jpg"));
        assertTrue(crop.isFinishing());
        assertEquals("/tmp/cropped.jpg", shadowOf(crop).getResultIntent().getStringExtra("extra_photo_path"));

        // With this goto value a tap skips cropping and returns the path at once.
        GallerySelectActivity addImage = start(1013);
        tap(addImage, R.id.rvAllPhotos, 0);
        assertTrue(addImage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addImage).getResultCode());
        assertEquals(path, shadowOf(addImage).getResultIntent().getStringExtra("extra_photo_path"));
    }

    @Test
    public void editPickStartsTheCollageOnThatOnePhoto() {
        FakeMediaStore.addPhoto("Camera", "a.jpg", 1);
        GallerySelectActivity activity = start(1004);
        tap(activity, R.id.rvAllPhotos, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollagePhotoActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> photos = next.getStringArrayListExtra("extra_selected_photo");
        assertEquals(1, photos.size());
        assertTrue(photos.get(0).startsWith("content://media/external/images/media/"));
    }

    @Test
    public void aPickOnEitherPageShowsItsMarkOnTheOther() {
        FakeMediaStore.addPhoto("Camera", "a.jpg", 1);
        FakeMediaStore.addPhoto("Camera", "b.jpg", 2);
        FakeMediaStore.addPhoto("Camera", "c.jpg", 3);
        GallerySelectActivity activity = start(1001);
        // The album tab is opened and its first album chosen; two photos are picked there.
        activity.findViewById(R.id.llAlbum).performClick();
        tap(activity, R.id.rvAlbums, 0);
        tap(activity, R.id.rvAlbumPhotos, 0);
        tap(activity, R.id.rvAlbumPhotos, 1);
        activity.findViewById(R.id.llAllPhotos).performClick();
        // Back on the all-photos page, those two photos carry the picked mark and the third does
        // not, so both pages show one selection.
        assertTrue(picked(activity, R.id.rvAllPhotos, 0) && picked(activity, R.id.rvAllPhotos, 1));
        assertFalse(picked(activity, R.id.rvAllPhotos, 2));

        tap(activity, R.id.rvAllPhotos, 2);
        activity.findViewById(R.id.llAlbum).performClick();
        // A pick made on the all-photos page shows on the album page as well.
        assertTrue(picked(activity, R.id.rvAlbumPhotos, 2));
    }

    private static boolean picked(Activity activity, int recyclerId, int position) {
        // Idling first lets the page switch rebind its items before the mark is read.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        View mark = recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivPhotoPicked);
        return mark.getVisibility() == View.VISIBLE;
    }

    @Test
    public void albumsTabListsAlbumsAndPicksFromOne() {
        FakeMediaStore.addPhoto("Camera", "a.jpg", 1);
        // The higher third argument makes this the newest Camera photo, which the album lists
        // first.
        String newestCamera = FakeMediaStore.addPhoto("Camera", "b.jpg", 3);
        FakeMediaStore.addPhoto("Screenshots", "s.png", 2);
        GallerySelectActivity activity = start(1013);
        activity.findViewById(R.id.llAlbum).performClick();
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        RecyclerView albums = activity.findViewById(R.id.rvAlbums);
        // Three photos in two folders give two albums.
        assertEquals(2, albums.getAdapter().getItemCount());
        TextView name = albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAlbumName);
        TextView count = albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAlbumCount);
        assertEquals("Camera", name.getText().toString());
        assertEquals("2", count.getText().toString());

        tap(activity, R.id.rvAlbums, 0);
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.tvCurrentSubAlbum)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvAlbumPhotos)).getAdapter().getItemCount());
        // Back closes the album first, and the screen stays.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The album is reopened; its first photo, the newest Camera one, is returned as the result
        // path.
        tap(activity, R.id.rvAlbums, 0);
        tap(activity, R.id.rvAlbumPhotos, 0);
        assertEquals(newestCamera, shadowOf(activity).getResultIntent().getStringExtra("extra_photo_path"));
    }
}
