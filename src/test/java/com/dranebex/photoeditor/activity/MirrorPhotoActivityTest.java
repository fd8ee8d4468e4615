/*
 * Drives MirrorPhotoActivity under Robolectric with native graphics, so the mirror view draws real
 * pixels that the tests compare. Each test opens the screen with the intent
 * MirrorPhotoActivity.start builds for a generated four-colour PNG, then clicks footer buttons and
 * list items, captures the drawing or saves, and asserts on pixels, visibilities and started
 * intents. A save is observed through the share screen it starts and the path given to the media
 * scanner shadow, which save() decodes back into a bitmap. RxJava's io scheduler is swapped for
 * trampoline before each test and reset after, so background loading and saving finish inside the
 * click that started them.
 */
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
import com.dranebex.photoeditor.widget.StickerView;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.photo.editor.util.ViewUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // Clears ViewUtils' static lastClickTime before each test, so a click time left by an
        // earlier test does not carry over.
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
    }

    @After
    public void resetRx() {
        // Restores the default Rx schedulers so the trampoline swap does not leak into other test
        // classes.
        RxJavaPlugins.reset();
    }

    /** A photo with four coloured quarters (red, green / blue, yellow), in mid tones. */
    private static String photo(String name) throws Exception {
        // 200 by 120 pixels in four 100 by 60 quarters; for i = 3, i % 2 = 1 and i / 2 = 1, so
        // yellow fills (100, 60, 200, 120).
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] colors = {Color.rgb(200, 60, 60), Color.rgb(60, 180, 90), Color.rgb(70, 90, 200), Color.rgb(210, 200, 80)};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i % 2 * 100, i / 2 * 60, i % 2 * 100 + 100, i / 2 * 60 + 60, paint);
        }
        // Written as lossless PNG into the app cache directory and returned as a path, the form
        // that start() and the activity results take.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Opens the screen with the intent the picker builds for a picked photo. */
    private void open() throws Exception {
        // A bare Activity acts as the caller, so start() records its intent on that activity's
        // shadow instead of launching anything.
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        MirrorPhotoActivity.start(picker, photo("photo.png"), 223);
        Intent intent = shadowOf(picker).getNextStartedActivity();
        activity = Robolectric.buildActivity(MirrorPhotoActivity.class, intent).setup().get();
        // Advances the looper one second so delayed setup posted by the activity runs before
        // mirrorView is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        mirror = activity.mirrorView;
    }

    private void click(int id) {
        // Moves the looper clock a second forward before every click, so consecutive clicks are a
        // second apart and pending posts run first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks item i of a list, laid out wide enough to bind it. */
    private static void pick(RecyclerView list, int i) {
        // An exact 6000 by 300 layout makes the RecyclerView bind far more items than a default
        // size would; findViewHolderForAdapterPosition returns null for a position with no bound
        // view, such as item 19 of a narrow list.
        list.measure(View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 6000, 300);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private Bitmap shot() {
        Bitmap bitmap = Bitmap.createBitmap(activity.canvasWidth, activity.canvasHeight, Bitmap.Config.ARGB_8888);
        // Calls onDraw straight into a bitmap of the activity's canvas size, capturing the mirror
        // drawing alone, without view background or children.
        mirror.onDraw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves through the Save button; the share screen opens with the written file. */
    private Bitmap save() {
        // Clearing the scanner shadow first leaves only this save's file in getSavedPaths, so the
        // first path is the new image.
        ShadowMediaScannerConnection.reset();
        click(R.id.tvSaveMirror);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), share.getComponent().getClassName());
        return BitmapFactory.decodeFile(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
    }

    private static void touch(View view, int action, float x, float y) {
        // Zero down and event times and no meta state; the position is in the view's own
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Each of the 20 layouts redraws at once and mirrors the photo; a drag pans it; 3D frames lie over it. */
    @Test
    public void everyModeDrawsItsMirrorImage() throws Exception {
        open();
        int w = activity.canvasWidth;
        int h = activity.canvasHeight;
        click(R.id.btnMirrorType);
        RecyclerView icons = activity.findViewById(R.id.rvMirrorIcons);
        Bitmap previous = null;
        // Layouts 0 to 19 in order; sameAs(null) is false, so the first pass compares against
        // nothing and each later layout must draw differently from the one before.
        for (int i = 0; i < 20; i++) {
            shadowOf(mirror).clearWasInvalidated();
            pick(icons, i);
            assertEquals(i, mirror.currentMode);
            assertTrue(shadowOf(mirror).wasInvalidated());
            Bitmap shot = shot();
            assertFalse(shot.sameAs(previous));
            previous = shot;
            RectF area = mirror.modes[i].frameRect;
            // A point one eighth into the frame from its top-left corner; a frame from 0 to 800
            // wide gives x = 100, whose left-right partner is 699.
            int x = (int) (area.left + area.width() / 8);
            int y = (int) (area.top + area.height() / 8);
            // Layout 0 mirrors left to right, 2 top to bottom and 4 both ways; the other layouts
            // are only checked to differ.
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
        // Down at three quarters of the width, then a 20 pixel move left: the crop's left edge
        // must follow by exactly -20, within 0.01.
        float left = mirror.modes[0].cropRect.left;
        touch(mirror, MotionEvent.ACTION_DOWN, w * 3 / 4f, h / 2f);
        touch(mirror, MotionEvent.ACTION_MOVE, w * 3 / 4f - 20, h / 2f);
        assertEquals(left - 20, mirror.modes[0].cropRect.left, 0.01f);

        // 3D: the shape's frame (pink border) lies over the mirror image.
        click(R.id.btnMirror3DType);
        click(R.id.btn3DDoubleHeartLeft);
        RectF area = mirror.modes[0].frameRect;
        Bitmap shot = shot();
        // Two pixels inside the frame's left edge on its middle row must be the pink border of the
        // double-heart shape.
        assertEquals(Color.parseColor("#FF4081"), shot.getPixel((int) area.left + 2, (int) area.centerY()));
        // For an even width, w - 1 - (w/2 - 10) = w/2 + 9, so these two pixels are mirror partners
        // about the centre and must match under the shape.
        assertEquals(shot.getPixel(w / 2 - 10, (int) area.centerY()), shot.getPixel(w / 2 + 9, (int) area.centerY()));
        // The type buttons take their frame from the resource ids the code holds as numbers.
        click(R.id.btn3DType1);
        // The same spot now shows a white border instead of pink.
        assertEquals(Color.WHITE, shot().getPixel((int) area.left + 2, (int) area.centerY()));
    }

    /** Each edit changes the saved image; the filter strength outlives a flare change. */
    @Test
    public void editsChangeTheSavedImage() throws Exception {
        open();
        Bitmap saved = save();
        // With no ratio chosen, the saved image is square.
        assertEquals(saved.getWidth(), saved.getHeight());

        // Opens the ratio row and then clicks its ninth button; the only check is that the save
        // comes out wider than tall.
        click(R.id.btnMirrorRatio);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.hsvMirrorRatio)).getChildAt(0)).getChildAt(8).performClick();
        Bitmap next = save();
        assertTrue(next.getHeight() < next.getWidth());
        saved = next;

        click(R.id.btnMirrorFilter);
        FilterScrollLayout filters = activity.findViewById(R.id.footerMirrorFilter);
        // Scans the filter list for the one named A-4; picking it must show the strength bar.
        int contrast = 0;
        while (!"A-4".equals(filters.filterBeans.get(contrast).name)) contrast++;
        pick(filters, contrast);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFilterAdjust).getVisibility());
        saved = changed(saved);
        SeekBar strength = activity.findViewById(R.id.sbMirrorFilterAdjust);
        strength.setProgress(10);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener
        // itself to apply the strength of 10.
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        saved = changed(saved);

        // The corner of the filtered bitmap records the filter at strength 10; it must be
        // unchanged after a flare is picked, so the flare did not lose the strength.
        int corner = mirror.filteredBitmap.getPixel(0, 0);
        click(R.id.btnMirrorFlare);
        pick(activity.findViewById(R.id.footerMirrorFlare), 1);
        assertEquals(corner, mirror.filteredBitmap.getPixel(0, 0));
        saved = changed(saved);

        click(R.id.btnMirrorFrame);
        pick(activity.findViewById(R.id.rvFrameList), 1);
        saved = changed(saved);

        click(R.id.btnMirrorSticker);
        // The first page of the sticker panel; clicking the first item of its first child adds
        // that sticker.
        StickerDetailView emoji = (StickerDetailView) ((ViewGroup) activity.findViewById(R.id.flStickerPages)).getChildAt(0);
        ((ViewGroup) emoji.getChildAt(0)).getChildAt(0).performClick();
        saved = changed(saved);

        click(R.id.btnMirrorText);
        ((EditText) activity.findViewById(R.id.etDrawText)).setText("Mirror");
        click(R.id.tvDrawTextDone);
        saved = changed(saved);

        click(R.id.btnMirrorAddImage);
        // Add image asks the picker for a result with extra_goto 1013; answering RESULT_OK with a
        // photo path adds that photo.
        ShadowActivity.IntentForResult pickImage = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1013, pickImage.intent.getIntExtra("extra_goto", 0));
        shadowOf(activity).receiveResult(pickImage.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_photo_path", photo("added.png")));
        ShadowLooper.idleMainLooper();
        // Last edit, so the returned bitmap is not kept.
        changed(saved);
    }

    /**
     * Saves again, requires the image to differ from the previous save, and returns it as the
     * baseline for the next edit.
     */
    private Bitmap changed(Bitmap before) {
        Bitmap after = save();
        assertFalse(after.sameAs(before));
        return after;
    }

    /** Save asks a non-VIP user for VIP after a VIP layout or filter; the save resumes on success. Back asks first. */
    @Test
    public void vipLayoutOrFilterSendsSaveToTheVipScreen() throws Exception {
        open();
        // Back first asks to confirm leaving; Cancel in that dialog keeps the activity open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmCancel).performClick();
        assertFalse(activity.isFinishing());

        click(R.id.btnMirrorType);
        // Layout 11 needs VIP, so the save button shows its need-VIP badge.
        pick(activity.findViewById(R.id.rvMirrorIcons), 11);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSaveMirrorNeedVip).getVisibility());
        click(R.id.tvSaveMirror);
        ShadowActivity.IntentForResult vip = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BillingVipActivity.class.getName(), vip.intent.getComponent().getClassName());
        // The VIP screen is started for a result with code 2021; RESULT_OK on that code resumes
        // the save, which starts the share screen and scans exactly one file.
        assertEquals(2021, vip.requestCode);
        ShadowMediaScannerConnection.reset();
        shadowOf(activity).receiveResult(vip.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(SharePhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());

        pick(activity.findViewById(R.id.rvMirrorIcons), 0);
        // Returning to layout 0 hides the badge, so the next VIP check comes from the filter
        // alone.
        assertEquals(View.GONE, activity.findViewById(R.id.ivSaveMirrorNeedVip).getVisibility());
        click(R.id.btnMirrorFilter);
        FilterScrollLayout filters = activity.findViewById(R.id.footerMirrorFilter);
        // Finds the first filter with the vip flag set.
        int vipFilter = 0;
        while (!filters.filterBeans.get(vipFilter).vip) vipFilter++;
        pick(filters, vipFilter);
        click(R.id.tvSaveMirror);
        // This time the test checks only that the VIP screen is the next started activity.
        assertEquals(BillingVipActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A photo picked from the sticker panel becomes a sticker; its opacity bar and delete handle work on it. */
    @Test
    public void stickerFromAPhotoIsAddedFadedAndDeleted() throws Exception {
        open();
        click(R.id.btnMirrorSticker);
        // The add-photo button in the sticker panel asks the picker for a result with extra_goto
        // 1007.
        activity.findViewById(R.id.ivStickerAddPhoto).performClick();
        ShadowActivity.IntentForResult pickPhoto = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1007, pickPhoto.intent.getIntExtra("extra_goto", 0));
        shadowOf(activity).receiveResult(pickPhoto.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_photo_path", photo("sticker.png")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, mirror.getStickerViews().size());
        StickerView sticker = mirror.getStickerViews().get(0);
        // The new sticker becomes the activity's current sticker.
        assertEquals(sticker, activity.currentSticker);

        // A touch on the sticker opens its opacity bar.
        float[] middle = {100, 60};
        // (100, 60) is the centre of the 200 by 120 photo in bitmap coordinates, mapped through
        // the sticker's matrix into view coordinates.
        sticker.getBitmapMatrix().mapPoints(middle);
        touch(sticker, MotionEvent.ACTION_DOWN, middle[0], middle[1]);
        touch(sticker, MotionEvent.ACTION_UP, middle[0], middle[1]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAdjustSticker).getVisibility());
        ((SeekBar) activity.findViewById(R.id.sbStickerAlpha)).setProgress(40);
        // The sticker's alpha progress must follow the bar to 40.
        assertEquals(40, sticker.getAlphaProgress());

        // Its delete handle (top left corner) removes it from the screen and the saved image.
        float[] corner = {0, 0};
        // Bitmap corner (0, 0), mapped to view coordinates, is where the delete handle sits; a
        // down event there alone removes the sticker.
        sticker.getBitmapMatrix().mapPoints(corner);
        touch(sticker, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        assertEquals(0, mirror.getStickerViews().size());
        // indexOfChild returns -1 once the sticker view is no longer a child of the mirror
        // container.
        assertEquals(-1, ((ViewGroup) activity.findViewById(R.id.rlMirrorContainer)).indexOfChild(sticker));
    }
}
