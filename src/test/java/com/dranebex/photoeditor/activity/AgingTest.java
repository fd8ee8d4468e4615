/*
 * Robolectric tests of the face-locating screen and the age screen it opens. Each test writes a
 * drawn face as a JPEG to the cache directory and starts FaceLocatingActivity through its
 * companion start from a bare Activity. Every following screen is built from the intent the
 * previous one started, so extras pass as they do in the app. Because io work runs in place, each
 * main-looper idle finishes detection, rendering and saving. The tests then check the face
 * markers, dragging, the two aged renders, and which pages may be saved before and after the VIP
 * unlock.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dranebex.photoeditor.AppStorage;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.aging.widget.FaceLocatingLayout;
import com.dranebex.photoeditor.module.aging.widget.FaceLocatingView;
import com.dranebex.photoeditor.widget.ScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.oldphoto.FaceManager;
import image.warp.FaceLandmarks;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes drawing, JPEG encoding and bitmap comparison with sameAs real, which
 * the pixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgingTest {

    @Before
    public void setUp() {
        // Detection, rendering and saving run on the io scheduler; run them in place.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Puts the default schedulers back so the trampoline does not carry over into other tests.
        RxJavaPlugins.reset();
    }

    /** A face drawn at the top of a 200 px wide photo: hair, a skin oval, eyes and a mouth. */
    private static String facePhoto(int height) throws Exception {
        // Shapes in photo pixels: a hair oval at x 30 to 170, y 20 to 150; a skin oval at x 45 to
        // 155, y 50 to 220; eyes at (75, 105) and (125, 105) with radius 7; a mouth at x 80 to
        // 120, y 165 to 175. A height below 220 would cut off the chin.
        Bitmap photo = Bitmap.createBitmap(200, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(70, 120, 180));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(90, 60, 30));
        canvas.drawOval(30, 20, 170, 150, paint);
        paint.setColor(Color.rgb(225, 180, 150));
        canvas.drawOval(45, 50, 155, 220, paint);
        paint.setColor(Color.rgb(30, 30, 30));
        canvas.drawCircle(75, 105, 7, paint);
        canvas.drawCircle(125, 105, 7, paint);
        paint.setColor(Color.rgb(170, 50, 50));
        canvas.drawRect(80, 165, 120, 175, paint);
        // The height is part of the name, so the 260 and 400 px photos get separate files.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including results that the in-place Rx work
        // posts there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FaceLocatingActivity locate() throws Exception {
        return locate(260);
    }

    private static FaceLocatingActivity locate(int photoHeight) throws Exception {
        // A plain Activity acts as the caller, so its shadow records the intent that start sends.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FaceLocatingActivity.Companion.start(home, facePhoto(photoHeight));
        // Building from that recorded intent gives the screen the photo path extra just as start
        // packed it.
        FaceLocatingActivity activity = Robolectric.buildActivity(FaceLocatingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    private static Point markerCentre(FaceLocatingView marker) {
        Rect hit = new Rect();
        marker.getHitRect(hit);
        // The hit rect is in the parent's coordinates, the same ones the layout's touch events
        // use.
        return new Point(hit.centerX(), hit.centerY());
    }

    private static void touch(View view, int action, Point at) {
        // Coordinates are those of the view the event is dispatched to; all three events share a
        // down time of 0.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at.x, at.y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Opens the age screen as Next does and lets it render. */
    private static AgePhotoActivity age(FaceLocatingActivity locating) {
        locating.findViewById(R.id.tvNext).performClick();
        idle();
        // Next must have started the age screen, which is checked before that screen is built.
        Intent next = shadowOf(locating).getNextStartedActivity();
        assertEquals(AgePhotoActivity.class.getName(), next.getComponent().getClassName());
        AgePhotoActivity activity = Robolectric.buildActivity(AgePhotoActivity.class, next).setup().get();
        idle();
        return activity;
    }

    @Test
    public void markersShowOnTheFaceAndFollowADrag() throws Exception {
        FaceLocatingActivity activity = locate();
        FaceLandmarks face = activity.faceResult;
        // The detected face is the very object held by the FaceManager singleton, not a copy.
        assertSame(face, FaceManager.getInstance(activity).faceTracker);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingBar).getVisibility());
        // android.media.FaceDetector finds no face under Robolectric (its native part is absent),
        // so the markers start where LocatingSource guesses: eyes a quarter width apart.
        assertEquals(face.rightEye.x - face.leftEye.x, activity.faceBitmap.getWidth() / 4, 1);
        // Vertical order: eyes above mouth, mouth above chin.
        assertTrue(face.leftEye.y < face.mouth.y && face.mouth.y < face.chin.y);

        FaceLocatingLayout layout = activity.findViewById(R.id.flLocatingLayout);
        FaceLocatingView leftEye = (FaceLocatingView) layout.getChildAt(0);
        View photo = activity.findViewById(R.id.ivFacePhoto);
        // The mark centre sits on the landmark. x needs no offset: 200x260 scaled to the 320 px
        // screen width is 416 px high, so the photo fits by width at left 0. y adds the photo's
        // top.
        assertEquals(face.leftEye.x, leftEye.getLeft() + leftEye.getMarkCenter().x);
        assertEquals(face.leftEye.y + photo.getTop(), leftEye.getTop() + leftEye.getMarkCenter().y);

        Point start = markerCentre(leftEye);
        // Read before the drag, because the drag moves these same landmark fields.
        int oldX = face.leftEye.x, oldY = face.leftEye.y, oldLeft = leftEye.getLeft();
        touch(layout, MotionEvent.ACTION_DOWN, start);
        // Moves the finger 12 px left and 9 px down.
        touch(layout, MotionEvent.ACTION_MOVE, new Point(start.x - 12, start.y + 9));
        touch(layout, MotionEvent.ACTION_UP, new Point(start.x - 12, start.y + 9));
        idle();
        // The landmark moves one pixel per finger pixel, and the marker view follows by the same
        // 12 px.
        assertEquals(oldX - 12, face.leftEye.x);
        assertEquals(oldY + 9, face.leftEye.y);
        assertEquals(oldLeft - 12, leftEye.getLeft());
    }

    @Test
    public void markersSitOnATallPhotoCentredWithSideGaps() throws Exception {
        // 200x400 fits the 320x470 screen by its height, so the photo lies in from the left edge.
        FaceLocatingActivity activity = locate(400);
        View photo = activity.findViewById(R.id.ivFacePhoto);
        // A scale of 470/400 = 1.175 makes the photo 235 px wide, centred at (320 - 235) / 2 =
        // 42.5 px, well past 20.
        assertTrue(photo.getLeft() > 20);
        FaceLocatingLayout layout = activity.findViewById(R.id.flLocatingLayout);
        FaceLocatingView leftEye = (FaceLocatingView) layout.getChildAt(0);
        // Here x adds the photo's left gap.
        assertEquals(activity.faceResult.leftEye.x + photo.getLeft(), leftEye.getLeft() + leftEye.getMarkCenter().x);
    }

    @Test
    public void nextRendersTwoAgedVersions() throws Exception {
        AgePhotoActivity activity = age(locate());
        // A hidden loading view means both renders finished inside the idle.
        assertEquals(View.GONE, activity.findViewById(R.id.rlLoading).getVisibility());
        // The pager opens on page index 1.
        assertEquals(1, ((ScrollViewPager) activity.findViewById(R.id.svpAgePhotos)).getCurrentItem());
        Bitmap original = BitmapFactory.decodeFile(activity.photoPath);
        Bitmap mild = activity.oldPhotoMild, strong = activity.oldPhotoStrong;
        assertNotNull(mild);
        assertNotNull(strong);
        assertEquals(original.getWidth(), mild.getWidth());
        // sameAs compares pixels, so each render differs from the source and from the other
        // render.
        assertTrue(!mild.sameAs(original) && !strong.sameAs(original) && !mild.sameAs(strong));
    }

    @Test
    public void savesTheOriginalButAnAgedPageOnlyOnceUnlocked() throws Exception {
        AgePhotoActivity activity = age(locate());
        View save = activity.findViewById(R.id.tvSaveAgePhoto);

        // rlNow selects the page that is saved here without any unlock.
        activity.findViewById(R.id.rlNow).performClick();
        save.performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("extra_photo_path"));
        assertTrue(saved.length() > 0);
        // Deleting also proves the file exists.
        assertTrue(saved.delete());

        // Not VIP: the aged page refuses, and the unlock bar offers the VIP screen.
        activity.findViewById(R.id.rlOld1).performClick();
        save.performClick();
        idle();
        // No intent was started: the refused save opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.unlock_save), ShadowToast.getTextOfLatestToast());
        View lock = activity.pagerAdapter.lockViews[1];
        assertEquals(View.VISIBLE, lock.getVisibility());
        View vip = lock.findViewById(R.id.tvAgeVip);
        vip.performClick();
        Intent vipScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingVipActivity.class.getName(), vipScreen.getComponent().getClassName());
        // Feeds RESULT_OK back, with no data, as if the VIP screen had returned successfully.
        shadowOf(activity).receiveResult(vipScreen, Activity.RESULT_OK, null);
        idle();
        // The lock on page index 1 hides after that result.
        assertEquals(View.GONE, activity.pagerAdapter.lockViews[1].getVisibility());

        save.performClick();
        idle();
        share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), share.getComponent().getClassName());
        Bitmap aged = BitmapFactory.decodeFile(share.getStringExtra("extra_photo_path"));
        // The saved aged photo keeps the render's full width.
        assertEquals(activity.oldPhotoMild.getWidth(), aged.getWidth());

        // An aged photo that can't be written opens no share screen.
        AppStorage.withoutSaveFolder(() -> {
            // Inside this step a file stands where the save folder should be.
            save.performClick();
            idle();
        });
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
