/*
 * Runs the crop screen under Robolectric on a generated 200x150 photo and checks the bitmap it
 * returns or the bitmap its cutout holds. open writes the photo to a temporary file and starts the
 * activity with the same intent its callers build. It then advances the main looper so the photo
 * is loaded; openCutout builds on open to reach the cutout tool. drag, tap and pinch make touch
 * streams and dispatch them straight to a view. settle polls a condition while letting background
 * work post back to the main thread.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.cutout.DrawView;
import com.dranebex.photoeditor.widget.CropPhotoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.photo.editor.util.ViewUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make Canvas drawing, compression and getPixel work on real pixels, which every
 * colour assertion here needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {
    /**
     * Holds the generated photos; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void forgetEarlierTaps() {
        // The screen drops a tap that follows another within 500 ms, and the clock restarts per test.
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
    }

    @Test
    public void cropsToTheDraggedRectAndReturnsTheSmallerPhoto() throws Exception {
        // A JPEG, so colours are checked against thresholds rather than exact values.
        CropImageActivity activity = open("photo.jpg");
        CropPhotoView photo = activity.findViewById(R.id.cpvPhoto);
        RectF frame = new RectF(photo.getCropImageView().getCropRect());
        // The frame's bottom-right corner is dragged to its middle: the photo's top-left quarter.
        drag(photo.getOverlayView(), frame.right, frame.bottom, frame.centerX(), frame.centerY());

        activity.findViewById(R.id.tvCrop).performClick();
        Bitmap result = resultOf(activity);
        // Moving the corner to the centre halves both sides: 200x150 becomes 100x75, with 2 px
        // allowed for rounding of the frame's float edges.
        assertEquals(100, result.getWidth(), 2);
        assertEquals(75, result.getHeight(), 2);
        assertTrue(Color.green(result.getPixel(5, 5)) > 200);
        // The kept quarter spans (0,0)-(100,75), and the red square (70,45)-(130,105) overlaps it
        // in (70,45)-(100,75), so (90,65) is red and has little green.
        assertTrue(Color.green(result.getPixel(90, 65)) < 60);
    }

    @Test
    public void autoCutoutMakesThePlainBackgroundTransparent() throws Exception {
        // The cutout tests use a PNG, so exact alpha and Color.RED comparisons hold.
        CropImageActivity activity = openCutout();
        activity.findViewById(R.id.rlAutoCutout).performClick();
        DrawView cutout = activity.findViewById(R.id.dvCutout);
        View frame = activity.findViewById(R.id.gflCutoutLayout);
        View loading = activity.findViewById(R.id.pbCropLoading);
        // A tap beside the photo keys out nothing and leaves the screen usable.
        tap(frame, 1, 1);
        settle(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        // The tap beside the photo must leave the corner fully opaque.
        assertEquals(255, Color.alpha(cutout.getCutBitmap().getPixel(3, 3)));
        // The photo (200x150) fills the view's width from y = 35: this tap, no double tap, is on its
        // white background.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        tap(frame, 5, 45);
        settle(() -> loading.getVisibility() == View.GONE);

        // Moves past the 500 ms tap filter so the confirm click is not dropped after the tap.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.ivConfirmCutout).performClick();
        Bitmap result = resultOf(activity);
        assertEquals(0, Color.alpha(result.getPixel(3, 3)));
        // Only the connected white background is keyed out; the red centre keeps its exact colour.
        assertEquals(Color.RED, result.getPixel(100, 75));
    }

    @Test
    public void brushCutsAndUndoRedoTakeTheCutBackAndAgain() throws Exception {
        CropImageActivity activity = openCutout();
        DrawView cutout = activity.findViewById(R.id.dvCutout);
        // A vertical stroke down the view's middle column that, in the fitted layout, crosses the
        // photo's centre pixel (100, 75).
        drag(activity.findViewById(R.id.gflCutoutLayout), 160, 100, 160, 200);
        assertEquals(0, Color.alpha(cutout.getCutBitmap().getPixel(100, 75)));

        // Undo must restore the exact red there and enable redo.
        activity.findViewById(R.id.btnUndoCutout).performClick();
        assertEquals(Color.RED, cutout.getCutBitmap().getPixel(100, 75));
        assertTrue(activity.findViewById(R.id.btnRedoCutout).isEnabled());
        // The undo click was just made, so the clock is advanced past the tap filter before redo.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.btnRedoCutout).performClick();
        assertEquals(0, Color.alpha(cutout.getCutBitmap().getPixel(100, 75)));
    }

    @Test
    public void zoomPinchesAndMovesThePhotoAndTheBrushCutsWhereItNowLies() throws Exception {
        CropImageActivity activity = openCutout();
        GestureFrameLayout frame = activity.findViewById(R.id.gflCutoutLayout);
        DrawView cutout = activity.findViewById(R.id.dvCutout);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.rlZoomCutout).performClick();
        float cx = frame.getWidth() / 2f;
        float cy = frame.getHeight() / 2f;
        // The fingers start wider apart than the platform's smallest pinch (27 mm).
        pinch(frame, cx, cy, 90, 150);
        State state = frame.getController().getState();
        assertTrue(state.getZoom() > 1.2f);
        float x = state.getX();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // In zoom mode a one-finger drag pans; 60 px right must move the state's x by more than
        // 20.
        drag(frame, cx, cy, cx + 60, cy + 40);
        assertTrue(state.getX() > x + 20);

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.rlManualCutout).performClick();
        // Back in brush mode, a 10 px stroke through the screen centre.
        drag(frame, cx - 5, cy, cx + 5, cy);
        // Where the stroke lies in the view's own pixels, and then on the fitted 200x150 photo.
        Matrix inverse = new Matrix();
        // state.get fills the matrix the gesture layout applies to its content; its inverse takes
        // a screen point back to the DrawView's own pixels.
        state.get(inverse);
        inverse.invert(inverse);
        float[] point = {cx, cy};
        inverse.mapPoints(point);
        // The photo is fitted by the smaller of the two scale factors and centred, so the leftover
        // width and height are split equally on both sides.
        float fit = Math.min(cutout.getWidth() / 200f, cutout.getHeight() / 150f);
        int px = (int) ((point[0] - (cutout.getWidth() - 200 * fit) / 2) / fit);
        int py = (int) ((point[1] - (cutout.getHeight() - 150 * fit) / 2) / fit);
        // After panning right, the screen centre lies over a part of the photo left of its centre,
        // so px below 90 shows the cut followed the transform.
        assertTrue(px < 90);
        assertEquals(0, Color.alpha(cutout.getCutBitmap().getPixel(px, py)));
        // The photo's centre, where an untransformed stroke would have landed, stays red.
        assertEquals(Color.RED, cutout.getCutBitmap().getPixel(100, 75));
    }

    /**
     * Starts the crop screen as its callers do, on a 200x150 white photo with a red square in the
     * middle, and waits for the photo to load.
     */
    private CropImageActivity open(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(70, 45, 130, 105, red);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The extension picks the format: PNG keeps pixels exact, JPEG at quality 100 is still
            // lossy.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        // A plain started Activity serves as the caller so its shadow can record the intent that
        // startResult sends, here with request code 7.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageActivity.Companion.startResult(caller, file.getPath(), 7);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Building from the recorded intent hands the activity the same extras a real launch
        // would.
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Advances the main looper clock so the posted and delayed steps that load the photo run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    /**
     * With cropping switched off, the cutout opens on the photo itself, in brush mode.
     */
    private CropImageActivity openCutout() throws Exception {
        CropImageActivity activity = open("photo.png");
        activity.findViewById(R.id.ivDisableCrop).performClick();
        activity.findViewById(R.id.ivCutout).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    /**
     * Waits until the activity finishes, requires RESULT_OK, and decodes the file named by the
     * result intent's "result_photo_path" extra.
     */
    private static Bitmap resultOf(Activity activity) throws InterruptedException {
        settle(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("result_photo_path"));
    }

    /**
     * Lets worker threads finish and hand their results to the main thread.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s; on timeout it returns quietly and the caller's
        // next assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs whatever worker threads have posted to the main thread in the meantime.
            ShadowLooper.idleMainLooper();
        }
    }

    private static void tap(View view, float x, float y) {
        // With equal ends all five events fall on one point, so the gesture has no movement.
        drag(view, x, y, x, y);
    }

    /**
     * One down, four moves at 10 ms steps covering a quarter of the way each, then an up 50 ms
     * after the down; every event shares the same down time.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void pinch(View view, float cx, float cy, float from, float to) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_DOWN, 1, cx, cy, from));
        // The second finger goes down as pointer index 1, which is shifted into the action's index
        // bits.
        view.dispatchTouchEvent(fingers(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, from));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(fingers(time + 10 * i, MotionEvent.ACTION_MOVE, 2, cx, cy, from + (to - from) * i / 4));
        }
        // Lifts pointer 1 first, then the last finger with a one-pointer up event.
        view.dispatchTouchEvent(fingers(time + 50, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, to));
        view.dispatchTouchEvent(fingers(time + 60, MotionEvent.ACTION_UP, 1, cx, cy, to));
    }

    /** One or two fingers, each the given distance left and right of (cx, cy). */
    private static MotionEvent fingers(long time, int action, int count, float cx, float cy, float distance) {
        // Pointer ids 0 and 1 match their indices; finger 0 is always on the left.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? cx - distance : cx + distance;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Meta and button state 0, x and y precision 1, device, edge flags, source and flags 0.
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
