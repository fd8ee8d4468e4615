/*
 * Runs the photo editor screen under Robolectric on a generated 200x150 JPEG with a red square on
 * white. Before each test, open writes the photo, starts EditImageActivity through its start
 * helper and keeps the activity and its EditorView. A test opens a tool with click, acts through
 * touches, list items or seek-bar callbacks, applies, and then reads back the photo the editor now
 * holds with current() to check its pixels. click clears the static tap timestamp before each
 * click, and settle polls until background work has posted its results. Further tests cover text
 * and stickers drawn into the saved photo, the share screen it opens, and the VIP gating of a
 * frame and a filter.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.editor.EditorView;
import com.dranebex.photoeditor.module.filter.FilterScrollLayout;
import com.dranebex.photoeditor.module.sticker.StickerDetailView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.billing.ImageUtils;
import app.photo.editor.dialog.UnlockAdDialog;
import app.photo.editor.util.ViewUtils;
import app.storage.StoragePaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor on a 200x150 white photo with a red square (70,45)-(130,105) in the middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    /**
     * Holds the generated photos for each test and is deleted after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set afresh before each test by open; editor is that activity's photo view.
     */
    private EditImageActivity activity;
    private EditorView editor;

    @Before
    public void open() throws Exception {
        // A JPEG, so the colour checks use thresholds of 200 and 60 rather than exact values.
        File file = photo("photo.jpg", Color.RED);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.start(caller, file.getPath(), 5);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Advances the main looper clock so the photo loads before the test starts.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        editor = activity.findViewById(R.id.evPhoto);
    }

    @Test
    public void cropKeepsTheFramedPartAndRotateTurnsThePhoto() throws Exception {
        click(R.id.btnEditorCrop);
        RectF frame = new RectF(editor.getCropImageView().getCropRect());
        // Dragging the frame's corner to its centre keeps the top-left quarter, 100x75 of the
        // 200x150 photo.
        drag(editor.getOverlayView(), frame.right, frame.bottom, frame.centerX(), frame.centerY());
        click(R.id.tvApplyCrop);
        settle(() -> activity.findViewById(R.id.pbEditor).getVisibility() == View.GONE);
        Bitmap cropped = current();
        assertEquals(100, cropped.getWidth(), 2);
        assertEquals(75, cropped.getHeight(), 2);

        // The red corner is the quarter's bottom-right; a quarter turn clockwise takes it to the
        // bottom-left, inside the same frame.
        click(R.id.btnEditorCrop);
        click(R.id.tvRotateCrop);
        click(R.id.tvApplyCrop);
        // A quarter turn makes the roughly 100x75 photo about 75x100, so a width under 90 shows
        // the turned photo has been written.
        settle(() -> current().getWidth() < 90);
        Bitmap turned = current();
        assertTrue(Color.green(turned.getPixel(4, turned.getHeight() - 4)) < 60);
        assertTrue(Color.green(turned.getPixel(turned.getWidth() - 4, turned.getHeight() - 4)) > 200);
    }

    @Test
    public void pickingTheSameRatioAgainTurnsTheFrame() {
        click(R.id.btnEditorCrop);
        // The ratio buttons are the children of the scroll view's single child; index 4 is the
        // button whose frame comes out 4:3.
        ViewGroup ratios = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.hsvEditorRatio)).getChildAt(0);
        ratios.getChildAt(4).performClick();
        RectF frame = editor.getCropImageView().getCropRect();
        assertEquals(4 / 3f, frame.width() / frame.height(), 0.02f);
        // A second pick of the same button must give the transposed 3:4 frame.
        ratios.getChildAt(4).performClick();
        assertEquals(3 / 4f, frame.width() / frame.height(), 0.02f);
    }

    @Test
    public void filterAppliesThePickedPreset() throws Exception {
        click(R.id.btnEditorFilter);
        pickFilter(307);
        click(R.id.tvApplyFilter);
        settle(() -> activity.findViewById(R.id.llEditorFilter).getVisibility() == View.GONE);
        int red = current().getPixel(100, 75);
        // The centre's red and green come out within 3 of each other, so the red square has lost
        // its hue.
        assertEquals(Color.red(red), Color.green(red), 3);
        // The VIP marker on the save button stays hidden for this preset; filter 109 below is the
        // one that shows it.
        assertEquals(View.GONE, activity.findViewById(R.id.ivSaveEditorVip).getVisibility());
    }

    @Test
    public void brightnessAppliesFromTheAdjustBar() throws Exception {
        click(R.id.btnEditorAdjust);
        click(R.id.llAdjustBright);
        SeekBar bar = activity.findViewById(R.id.sbSeekBarAdjust);
        bar.setProgress(100);
        // The bar's listener is called by hand with fromUser true, as a drag on the bar would
        // report it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 100, true);
        click(R.id.tvApplyAdjust);
        settle(() -> activity.findViewById(R.id.llEditorAdjust).getVisibility() == View.GONE);
        // Full brightness lifts the red square's green above 200.
        assertTrue(Color.green(current().getPixel(100, 75)) > 200);
    }

    @Test
    public void flareIsScreenedOverThePhoto() throws Exception {
        click(R.id.btnEditorFlare);
        RecyclerView flares = activity.findViewById(R.id.rvEditorFlare);
        // The item at adapter position 1 is picked.
        flares.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(R.id.tvApplyFlare);
        settle(() -> activity.findViewById(R.id.pbEditor).getVisibility() == View.GONE);
        assertNotEquals(Color.RED, current().getPixel(100, 75));
    }

    @Test
    public void paintDrawsTheStrokeAndUndoTakesItBack() throws Exception {
        click(R.id.btnEditorPaint);
        View paint = editor.paintView;
        render();
        // A horizontal stroke across the view's middle, 40 px in from each side.
        drag(paint, 40, paint.getHeight() / 2f, paint.getWidth() - 40, paint.getHeight() / 2f);
        click(R.id.ivUndoPaint);
        assertTrue(activity.findViewById(R.id.ivRedoPaint).isEnabled());
        click(R.id.ivRedoPaint);
        click(R.id.tvApplyPaint);
        // The default brush is white: the stroke crosses the red square.
        assertTrue(Color.green(current().getPixel(100, 75)) > 200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hsvEditorFooter).getVisibility());
    }

    @Test
    public void aStrokeAfterAnUndoEndsTheRedoHistory() throws Exception {
        click(R.id.btnEditorPaint);
        View paint = editor.paintView;
        render();
        drag(paint, 40, paint.getHeight() / 2f, paint.getWidth() - 40, paint.getHeight() / 2f);
        click(R.id.ivUndoPaint);
        // A new stroke along y = 10, near the top edge, after the undo.
        drag(paint, 40, 10, paint.getWidth() - 40, 10);
        assertFalse(activity.findViewById(R.id.ivRedoPaint).isEnabled());
        // Redo is disabled, so this click must change nothing.
        click(R.id.ivRedoPaint);
        click(R.id.tvApplyPaint);
        // The undone stroke across the red square stays undone.
        assertTrue(Color.green(current().getPixel(100, 75)) < 60);
    }

    @Test
    public void mosaicBlocksTheStrokedPart() throws Exception {
        click(R.id.btnEditorMosaic);
        View mosaic = editor.mosaicView;
        // Maps photo pixels to view pixels by width alone.
        float scale = mosaic.getWidth() / 200f;
        // Row 47 lies in the block of rows 40-49, which takes the white pixel of row 40.
        drag(mosaic, 20 * scale, 47 * scale, 180 * scale, 47 * scale);
        // A stroke must make undo available.
        assertTrue(activity.findViewById(R.id.ivUndoMosaic).isEnabled());
        click(R.id.tvApplyMosaic);
        assertTrue(Color.green(current().getPixel(100, 47)) > 200);
        // The stroke stays on row 47, so the square's centre at row 75 remains red.
        assertTrue(Color.green(current().getPixel(100, 75)) < 60);
    }

    @Test
    public void doubleExposureBlendsTheSecondPhoto() throws Exception {
        click(R.id.btnEditorExposure);
        click(R.id.llExposureImage);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The image button starts a picker with extra_goto 1008; the test answers as the picker
        // would, with the second photo's path.
        assertEquals(1008, picker.getIntExtra("extra_goto", 0));
        // For any colour but red, photo() fills the whole picture with that colour, so this photo
        // is plain blue.
        File blue = photo("blue.jpg", Color.BLUE);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_photo_path", blue.getPath()));
        ShadowLooper.idleMainLooper();
        // Multiply: the white of the photo takes the blue of the second one.
        RecyclerView modes = activity.findViewById(R.id.rvExposureList);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(R.id.tvApplyExposure);
        int corner = current().getPixel(5, 5);
        // The corner at (5,5) lies in the white background and must come out blue.
        assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 60);
    }

    @Test
    public void cutoutMakesTheBrushedPartTransparent() throws Exception {
        click(R.id.btnEditorCutout);
        View cutout = activity.findViewById(R.id.dvCutout);
        // A 60 px horizontal stroke through the view's centre.
        drag(cutout, cutout.getWidth() / 2f - 30, cutout.getHeight() / 2f, cutout.getWidth() / 2f + 30, cutout.getHeight() / 2f);
        click(R.id.tvApplyCutout);
        settle(() -> activity.findViewById(R.id.pbEditor).getVisibility() == View.GONE);
        assertEquals(0, Color.alpha(current().getPixel(100, 75)));
        // Only the brushed part loses alpha; the corner stays opaque.
        assertEquals(255, Color.alpha(current().getPixel(5, 5)));
    }

    @Test
    public void autoCutoutKeysOutThePlainBackground() throws Exception {
        click(R.id.btnEditorCutout);
        click(R.id.tvAutoCutout);
        View cutout = activity.findViewById(R.id.dvCutout);
        // The 200x150 photo is fitted and centred in the view; this tap is on its white corner.
        float scale = Math.min(cutout.getWidth() / 200f, cutout.getHeight() / 150f);
        float x = (cutout.getWidth() - 200 * scale) / 2 + 5 * scale;
        float y = (cutout.getHeight() - 150 * scale) / 2 + 5 * scale;
        drag(cutout, x, y, x, y);
        settle(() -> activity.findViewById(R.id.pbEditor).getVisibility() == View.GONE);
        click(R.id.tvApplyCutout);
        settle(() -> activity.findViewById(R.id.pbEditor).getVisibility() == View.GONE);
        assertEquals(0, Color.alpha(current().getPixel(5, 5)));
        int square = current().getPixel(100, 75);
        // The keyed-out background is transparent while the square keeps its opaque red.
        assertTrue(Color.alpha(square) == 255 && Color.red(square) > 200);
    }

    @Test
    public void saveDrawsTextAndStickerAndOpensTheShareScreen() throws Exception {
        click(R.id.btnEditorText);
        ((EditText) activity.findViewById(R.id.etDrawText)).setText("Hello");
        activity.findViewById(R.id.tvDrawTextDone).performClick();
        // Done adds exactly one text view to the editor and opens the text settings panel.
        assertEquals(1, editor.getTextViewList().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEditorTextSetting).getVisibility());
        // Back goes straight to onKeyDown, with no event object.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);

        click(R.id.btnEditorSticker);
        ViewGroup tabs = activity.findViewById(R.id.flStickerPages);
        // The first page is the first child of the first StickerDetailView; tapping its first item
        // adds one sticker.
        ViewGroup page = (ViewGroup) ((StickerDetailView) tabs.getChildAt(0)).getChildAt(0);
        page.getChildAt(0).performClick();
        assertEquals(1, editor.getStickerViews().size());

        click(R.id.tvEditorSave);
        // Saving starts SharePhotoActivity with the saved file's path, and the photo keeps its
        // full 200 px width.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("extra_photo_path"));
        assertEquals(200, saved.getWidth());
        // The yellow sticker covers the red square's middle, and the white text lies over it.
        int yellow = saved.getPixel(100, 62);
        assertTrue(Color.green(yellow) > 150 && Color.blue(yellow) < 60);
        int white = 0;
        // Red and yellow both have little blue, so in this 50x20 box only the white text's pixels
        // pass a blue of 200; more than 20 of the 1000 must pass.
        for (int x = 75; x < 125; x++) {
            for (int y = 65; y < 85; y++) {
                white += Color.blue(saved.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue(white > 20);

        // A sticker added after the save makes Back ask again, so it is not lost.
        click(R.id.btnEditorSticker);
        page.getChildAt(0).performClick();
        click(R.id.ivEditorBack);
        // The new sticker keeps the activity open and shows a dialog.
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vipFrameShowsUnlockInThePanelAndItOffersAnAdOrVip() throws Exception {
        // An 8x8 PNG written under the app's storage root; the finally block deletes it so other
        // tests do not see it.
        File local = new File(StoragePaths.rootPath + "frames/stars_vip.png");
        local.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(local)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            click(R.id.btnEditorFrame);
            RecyclerView list = activity.findViewById(R.id.rvFrameList);
            // Waits until the frame list holds five items.
            settle(() -> list.getAdapter().getItemCount() == 5);
            // A RecyclerView only has holders for laid-out rows, so the list is scrolled and idled
            // before position 4 is fetched.
            list.scrollToPosition(4);
            ShadowLooper.idleMainLooper();
            list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.llItemContainer).performClick();
            ShadowLooper.idleMainLooper();
            View unlock = activity.findViewById(R.id.tvFrameUnlock);
            View panel = activity.findViewById(R.id.footerEditorFrame);
            assertEquals(View.VISIBLE, unlock.getVisibility());
            // The unlock button must lie inside the frame panel's bounds.
            assertTrue(unlock.getTop() >= 0 && unlock.getBottom() <= panel.getHeight());

            unlock.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof UnlockAdDialog);
            // After the watch tap, the status must show the retry text.
            dialog.findViewById(R.id.tvUnlockWatch).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.retryUnlockAd),
                    ((TextView) dialog.findViewById(R.id.tvUnlockStatus)).getText().toString());
            // The VIP button starts BillingVipActivity.
            dialog.findViewById(R.id.tvUnlockVip).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(BillingVipActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            local.delete();
        }
    }

    @Test
    public void vipFilterSendsSaveToTheVipScreen() throws Exception {
        click(R.id.btnEditorFilter);
        // Filter 109 shows the VIP marker on the save button.
        pickFilter(109);
        click(R.id.tvApplyFilter);
        settle(() -> activity.findViewById(R.id.llEditorFilter).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSaveEditorVip).getVisibility());
        click(R.id.tvEditorSave);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingVipActivity.class.getName(), next.getComponent().getClassName());
        // The detour to the VIP screen leaves VIP status off.
        assertFalse(ImageUtils.isVip());
    }

    private void pickFilter(int type) {
        FilterScrollLayout filters = activity.findViewById(R.id.rvEditorFilter);
        int index = 0;
        // A linear search on type; an absent type runs the index past the end and get throws.
        while (filters.filterBeans.get(index).type != type) {
            index++;
        }
        // Scrolls and idles so the row is laid out and has a holder.
        filters.scrollToPosition(index);
        ShadowLooper.idleMainLooper();
        filters.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /** The photo the editor shows now. */
    private Bitmap current() {
        // Decodes the file anew on each call, so it reflects the latest applied edit.
        return BitmapFactory.decodeFile(activity.currentImageUri.getPath());
    }

    private File photo(String name, int square) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // A red square sits on white; any other colour fills the whole bitmap.
        bitmap.eraseColor(square == Color.RED ? Color.WHITE : square);
        Paint paint = new Paint();
        paint.setColor(square);
        new Canvas(bitmap).drawRect(70, 45, 130, 105, paint);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100 is still lossy, which is why the tests compare against
            // thresholds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private void click(int id) {
        // The screen drops a tap that follows another within 500 ms.
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        activity.findViewById(id).performClick();
        // Advances the main looper 100 ms so the click's posted work runs.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Draws the screen once, as the device does before the first touch. */
    private void render() {
        View root = activity.getWindow().getDecorView();
        // Draws the decor view into an offscreen bitmap of its own size.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s; on timeout it returns quietly and the next
        // assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * One down, four evenly spaced moves at 10 ms steps, and an up after 50 ms, all sharing one
     * down time.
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
}
