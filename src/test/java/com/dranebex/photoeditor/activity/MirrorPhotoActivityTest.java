package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.filter.FilterScrollLayout;
import com.dranebex.photoeditor.module.mirror.MirrorView;
import com.dranebex.photoeditor.module.sticker.StickerDetailView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorPhotoActivityTest {
    private MirrorPhotoActivity activity;
    private MirrorView mirror;

    @Before
    public void runIoInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** A photo with four coloured quarters (red, green / blue, yellow). */
    private static String photo(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i % 2 * 100, i / 2 * 60, i % 2 * 100 + 100, i / 2 * 60 + 60, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Opens the screen with the intent the picker builds for a picked photo. */
    private void open() throws Exception {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        MirrorPhotoActivity.start(picker, photo("photo.png"), 223);
        Intent intent = shadowOf(picker).getNextStartedActivity();
        activity = Robolectric.buildActivity(MirrorPhotoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        mirror = activity.mirrorView;
    }

    private void click(int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks item i of a list, laid out wide enough to bind it. */
    private static void pick(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 6000, 300);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private Bitmap shot() {
        Bitmap bitmap = Bitmap.createBitmap(activity.canvasWidth, activity.canvasHeight, Bitmap.Config.ARGB_8888);
        mirror.onDraw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves through the Save button; the share screen opens with the written file. */
    private Bitmap save() {
        Set<String> written = new HashSet<>(ShadowMediaScannerConnection.getSavedPaths());
        click(R.id.tvSaveMirror);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), share.getComponent().getClassName());
        Set<String> now = new HashSet<>(ShadowMediaScannerConnection.getSavedPaths());
        now.removeAll(written);
        return BitmapFactory.decodeFile(now.iterator().next());
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void everyModeDrawsItsMirrorImage() throws Exception {
        open();
        int w = activity.canvasWidth;
        int h = activity.canvasHeight;
        click(R.id.btnMirrorType);
        RecyclerView icons = activity.findViewById(R.id.rvMirrorIcons);
        Bitmap previous = null;
        for (int i = 0; i < 20; i++) {
            shadowOf(mirror).clearWasInvalidated();
            pick(icons, i);
            assertEquals(i, mirror.currentMode);
            assertTrue(shadowOf(mirror).wasInvalidated());
            Bitmap shot = shot();
            assertFalse(shot.sameAs(previous));
            previous = shot;
            RectF area = mirror.modes[i].frameRect;
            int x = (int) (area.left + area.width() / 8);
            int y = (int) (area.top + area.height() / 8);
            if (i == 0) {
                assertEquals(shot.getPixel(x, y), shot.getPixel(w - 1 - x, y));
            } else if (i == 2) {
                assertEquals(shot.getPixel(x, y), shot.getPixel(x, h - 1 - y));
            } else if (i == 4) {
                assertEquals(shot.getPixel(x, y), shot.getPixel(w - 1 - x, h - 1 - y));
            }
        }
        // A drag pans the crop of the photo.
        pick(icons, 0);
        float left = mirror.modes[0].cropRect.left;
        touch(mirror, MotionEvent.ACTION_DOWN, w * 3 / 4f, h / 2f);
        touch(mirror, MotionEvent.ACTION_MOVE, w * 3 / 4f - 20, h / 2f);
        assertEquals(left - 20, mirror.modes[0].cropRect.left, 0.01f);

        // 3D: the shape's frame (pink border) lies over the mirror image.
        click(R.id.btnMirror3DType);
        click(R.id.btn3DDoubleHeartLeft);
        RectF area = mirror.modes[0].frameRect;
        Bitmap shot = shot();
        assertEquals(Color.parseColor("#FF4081"), shot.getPixel((int) area.left + 2, (int) area.centerY()));
        assertEquals(shot.getPixel(w / 2 - 10, (int) area.centerY()), shot.getPixel(w / 2 + 9, (int) area.centerY()));
        // The type buttons take their frame from the resource ids the code holds as numbers.
        click(R.id.btn3DType1);
        assertEquals(Color.WHITE, shot().getPixel((int) area.left + 2, (int) area.centerY()));
    }
}
