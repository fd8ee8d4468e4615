/*
 * Robolectric tests of the collage editor. Most checks save the collage and inspect pixels of the
 * file handed to the share screen. open serves solid-colour JPEGs behind MediaStore content uris
 * through the shadow content resolver, the way the picker passes photos. click, clickItem, slide,
 * touch and tap drive the UI and idle the main looper around each step, so the tap guard and
 * posted work settle. near accepts each colour channel within 40 to absorb JPEG error, and count
 * and differing sample every fourth row and column. setUp runs io work on the trampoline, clears
 * ViewUtils' last tap time and points storage at the app root.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.AppStorage;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.filter.FilterScrollLayout;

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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.photo.editor.helper.collage.CollageShape;
import app.billing.ImageUtils;
import app.photo.editor.util.ViewUtils;
import app.storage.StoragePaths;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollagePhotoActivityTest {
    private static final int RED = Color.RED;
    private static final int GREEN = Color.GREEN;
    private static final int BLUE = Color.BLUE;
    /**
     * Set by open, which every test must call before the helpers that read activity.
     */
    private CollagePhotoActivity activity;

    /** The double-tap guard keeps the last tap's time across tests, but each test's clock starts anew. */
    private static void forgetLastTap() throws Exception {
        // setLong with a null target works because the field is static. setAccessible is needed
        // since ViewUtils does not expose it.
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    @Before
    public void setUp() throws Exception {
        // Photos are loaded on the io scheduler, and the trampoline makes that loading finish
        // inline during setup() and the clicks.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        forgetLastTap();
        AppStorage.useAppRoot();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        // Cleared again so the next test class also starts with no remembered tap.
        forgetLastTap();
    }

    /**
     * The photo is 300x200. The left colour fills it all, then the clip limits the right colour to
     * x 150 to 300. Passing the same colour twice gives a solid photo.
     */
    private static byte[] jpeg(int left, int right) {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(left);
        Canvas canvas = new Canvas(photo);
        canvas.clipRect(150, 0, 300, 200);
        canvas.drawColor(right);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * The path is returned so a call can both write the file and pass its name on.
     */
    private static String file(String path, byte[] data) throws IOException {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
        return path;
    }

    /** The background list's only image category, with one image. */
    private static void category(String name, byte[] image) throws IOException {
        // Every existing category folder and its files are removed first, so the list holds
        // exactly this one category with one image, 1.jpg.
        File[] old = new File(StoragePaths.rootPath + "background").listFiles();
        for (File folder : old == null ? new File[0] : old) {
            for (File f : folder.listFiles()) {
                f.delete();
            }
            folder.delete();
        }
        file(StoragePaths.rootPath + "background/" + name + "/1.jpg", image);
    }

    /** Opens the collage as the picker does: photos of these colours behind media content URIs. */
    private void open(boolean freestyle, int... colors) {
        // Colour i is served at media id i + 1, so the uri order matches the colour order.
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            byte[] jpeg = jpeg(colors[i], colors[i]);
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1);
            // The supplier builds a new stream on each open, so the activity can read the same
            // photo more than once, as later reloads do.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg));
            uris.add(uri.toString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollagePhotoActivity.class)
                .putStringArrayListExtra("extra_selected_photo", uris).putExtra("extra_is_freestyle", freestyle);
        activity = Robolectric.buildActivity(CollagePhotoActivity.class, intent).setup().get();
        // Idling lets the loaded photos be laid out before the test touches the collage.
        ShadowLooper.idleMainLooper();
    }

    /** A tap, past the double-tap guard. */
    private void click(View view) {
        // Advancing the clock a second first keeps this tap from being ignored as too close to the
        // previous one. Idling afterwards runs the work the tap posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private void clickItem(RecyclerView list, int position) {
        // Scrolling and then idling gives the target position a bound view holder. Without it,
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private void slide(int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so the listener's release callback is
        // invoked by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    /**
     * xy holds x,y pairs, one per pointer. Pointer ids are 0 to count-1, and the event goes
     * straight to the collage view, then is recycled.
     */
    private void touch(int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // A single pair uses the simple obtain. Several pairs use the multi-pointer form with meta
        // and button state 0, precision 1 and device, edge flags, source and flags 0.
        MotionEvent event = count == 1 ? MotionEvent.obtain(now, now, action, xy[0], xy[1], 0) : MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.collageView.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // The one-second idle lets delayed work started by the tap run before the next step.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Save: the share screen opens with the written picture. */
    private Bitmap save() {
        click(R.id.tvSave);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dranebex.photoeditor.activity.SharePhotoActivity", share.getComponent().getClassName());
        // The picture is read from the path in the share intent, so it is the file that was
        // actually written.
        try (FileInputStream in = new FileInputStream(share.getStringExtra("extra_photo_path"))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean near(int color, int expected) {
        // For example, RED 0xFFFF0000 against a pixel of (230, 20, 15) differs by 25, 20 and 15,
        // all under 40, so it counts as near.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    private static void assertNear(int expected, int color) {
        // The message shows both colours as eight hex digits.
        assertTrue(String.format("%08x is not %08x", color, expected), near(color, expected));
    }

    /** How many pixels (of every fourth row and column) are near this colour. */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        // For a 300x200 bitmap this samples 75 × 50 = 3750 pixels.
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                n += near(bitmap.getPixel(x, y), color) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * b is sampled at a's coordinates, so it must be at least as large as a or getPixel throws.
     */
    private static int differing(Bitmap a, Bitmap b) {
        int n = 0;
        for (int y = 0; y < a.getHeight(); y += 4) {
            for (int x = 0; x < a.getWidth(); x += 4) {
                n += near(a.getPixel(x, y), b.getPixel(x, y)) ? 0 : 1;
            }
        }
        return n;
    }

    private CollageShape cell(int i) {
        // Reads the shapes of the layout currently in use, so indices follow that layout's cell
        // order.
        return activity.collageView.collageRows.get(activity.collageView.collageIndex).shapes[i];
    }

    private float[] center(int i) {
        return new float[]{cell(i).bounds.centerX(), cell(i).bounds.centerY()};
    }

    @Test
    public void gridOfThePickedPhotosIsSavedSharedAndReportedToThePicker() {
        open(false, RED, GREEN, BLUE);
        Bitmap saved = save();
        int w = saved.getWidth();
        int h = saved.getHeight();
        assertNear(RED, saved.getPixel(w / 6, h / 2));
        assertNear(GREEN, saved.getPixel(w / 2, h / 2));
        // The samples at 1/6, 1/2 and 5/6 of the width are the centres of three side-by-side cells
        // in picking order.
        assertNear(BLUE, saved.getPixel(w * 5 / 6, h / 2));
        // RESULT_OK is set when the collage is saved, which the picker receives.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aCollageThatCannotBeWrittenOpensNoShareScreen() throws IOException {
        open(false, RED, GREEN);
        // With no save folder the collage cannot be written, so no share screen opens, the
        // save-failure toast shows and the progress bar is hidden again.
        AppStorage.withoutSaveFolder(() -> click(R.id.tvSave));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.editor_save_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.pbCollage).getVisibility());
    }

    @Test
    public void layoutRatioSpacingBorderAndCornerReshapeTheSavedCollage() {
        open(false, RED, GREEN, BLUE);
        click(R.id.btnCollageLayout);
        // Layout icon 1 stacks the cells in rows, so red is sampled at the top sixth and blue at
        // the bottom sixth.
        clickItem(activity.findViewById(R.id.rvCollageIcon), 1);
        Bitmap rows = save();
        assertNear(RED, rows.getPixel(rows.getWidth() / 2, rows.getHeight() / 6));
        assertNear(BLUE, rows.getPixel(rows.getWidth() / 2, rows.getHeight() * 5 / 6));

        click(R.id.btnCollageRatio);
        // Child 8 of the ratio strip's inner group is the 16:9 choice.
        click(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.hsvRatio)).getChildAt(0)).getChildAt(8));
        Bitmap wide = save();
        assertEquals(16 / 9f, wide.getWidth() / (float) wide.getHeight(), 0.01f);

        // Each later save keeps the earlier settings. Each red count is compared with the previous
        // save: under 90% after spacing, under 80% after the border, under 95% after corner
        // rounding.
        int red = count(wide, RED);
        click(R.id.btnCollageSpace);
        slide(R.id.sbSpace, 30);
        Bitmap spaced = save();
        assertTrue(count(spaced, RED) < red * 0.9);
        red = count(spaced, RED);
        click(R.id.btnCollageBorder);
        slide(R.id.sbBorderPadding, 40);
        Bitmap bordered = save();
        assertTrue(count(bordered, RED) < red * 0.8);
        // The border padding leaves background at the left edge, which is white before any
        // background is chosen.
        assertNear(Color.WHITE, bordered.getPixel(4, bordered.getHeight() / 2));
        red = count(bordered, RED);
        slide(R.id.sbBorderCorner, 30);
        assertTrue(count(save(), RED) < red * 0.95);
    }

    @Test
    public void backgroundColourGradientPatternImageAndBlurShowAroundTheCells() throws IOException {
        // The background image is orange on its left half and purple on its right.
        int orange = 0xFFFF8000;
        int purple = 0xFF8000FF;
        category("paper", jpeg(orange, purple));
        open(false, RED, GREEN, BLUE);
        click(R.id.btnCollageBorder);
        // Padding exposes the background around the cells, where the (8, 8) samples fall.
        slide(R.id.sbBorderPadding, 40);
        click(R.id.btnCollageBackground);
        RecyclerView list = activity.findViewById(R.id.rvBackground);
        // the image category, 4 gradients, 3 patterns, then the colours
        clickItem(list, 20);
        Bitmap colour = save();
        assertNear(activity.backgroundAdapter.visibleItems.get(20).value, colour.getPixel(8, 8));
        // Position 1 is the first gradient. Its left and right top samples are checked against the
        // two asserted colours.
        clickItem(list, 1);
        Bitmap gradient = save();
        assertNear(0xFFFF5F6D, gradient.getPixel(8, 8));
        assertNear(0xFFFFC371, gradient.getPixel(gradient.getWidth() - 8, 8));
        // Position 5 is the first pattern.
        clickItem(list, 5);
        assertNear(0xFF1A237E, save().getPixel(8, 8));
        // Tapping the category at position 0 opens it, so position 1 then holds its one image.
        clickItem(list, 0);
        clickItem(list, 1);
        Bitmap image = save();
        // At 15/32 and 3/4 of the width, the samples fall on the orange and purple halves of the
        // stretched image.
        assertNear(orange, image.getPixel(image.getWidth() * 15 / 32, 8));
        assertNear(purple, image.getPixel(image.getWidth() * 3 / 4, 8));

        click(R.id.btnCollageBlur);
        slide(R.id.sbBlur, 40);
        Bitmap blurred = save();
        // Blur 40 smears the background so the orange sample changes, while the cell itself stays
        // red.
        assertFalse(near(blurred.getPixel(blurred.getWidth() * 15 / 32, 8), orange));
        assertNear(RED, blurred.getPixel(blurred.getWidth() / 4, blurred.getHeight() / 2));
    }

    @Test
    public void filterStickerTextAndFrameAreDrawnIntoTheSavedCollage() {
        open(false, RED, GREEN, BLUE);
        Bitmap plain = save();
        click(R.id.btnCollageFilter);
        FilterScrollLayout filters = activity.findViewById(R.id.footerFilter);
        int index = 0;
        while (!"B-6".equals(filters.filterBeans.get(index).name)) index++;
        clickItem(filters, index);
        Bitmap filtered = save();
        assertFalse(near(filtered.getPixel(filtered.getWidth() / 6, filtered.getHeight() / 2), RED));

        click(R.id.btnCollageSticker);
        // The first sticker tab, then the list on the first sticker page. Item 0 adds one sticker.
        click(((ViewGroup) activity.findViewById(R.id.llStickerTabs)).getChildAt(0));
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.flStickerPages)).getChildAt(0);
        clickItem((RecyclerView) page.getChildAt(0), 0);
        assertEquals(1, activity.collageView.getStickerViews().size());
        Bitmap sticker = save();
        assertTrue(differing(filtered, sticker) > 100);

        click(R.id.btnCollageText);
        ((EditText) activity.findViewById(R.id.etDrawText)).setText("Hello");
        click(R.id.tvDrawTextDone);
        assertEquals(1, activity.collageView.getTextViewList().size());
        Bitmap text = save();
        // Each added layer must change more than the given number of samples compared with the
        // previous save.
        assertTrue(differing(sticker, text) > 20);

        // A tap at (2, 2), near the top-left corner, brings back the main footer so the frame
        // button can be reached.
        tap(2, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hsvCollageFooter).getVisibility());
        click(R.id.btnCollageFrame);
        clickItem(activity.findViewById(R.id.rvFrameList), 1);
        Bitmap framed = save();
        assertFalse(near(framed.getPixel(8, framed.getHeight() / 2), text.getPixel(8, text.getHeight() / 2)));
        // The frame changes the left-edge pixel and makes the picture differ from the plain save
        // more than the filter alone did.
        assertTrue(differing(plain, framed) > differing(plain, filtered));
    }

    /**
     * Reads one of the nine 3x3 matrix entries, such as Matrix.MTRANS_X for the x translation.
     */
    private static float value(CollageShape shape, int index) {
        float[] values = new float[9];
        shape.getMatrixValues(values);
        return values[index];
    }

    @Test
    public void aCellIsMovedZoomedRotatedSwappedReplacedAndDeleted() throws IOException {
        open(false, RED, GREEN, BLUE);
        float[] middle = center(1);
        // Tapping the middle cell selects it and shows the shape menu.
        tap(middle[0], middle[1]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hsvCollageFooterShapeMenu).getVisibility());
        float x = value(cell(1), Matrix.MTRANS_X);
        touch(MotionEvent.ACTION_DOWN, middle[0], middle[1]);
        touch(MotionEvent.ACTION_MOVE, middle[0] + 30, middle[1]);
        touch(MotionEvent.ACTION_UP, middle[0] + 30, middle[1]);
        // A 30 px drag moves the selected cell's photo by exactly 30 px in x.
        assertEquals(x + 30, value(cell(1), Matrix.MTRANS_X), 0.01f);
        float scale = cell(1).getScale();
        click(R.id.btnShapeRoomIn);
        // Zoom in multiplies the scale by 1.2.
        assertEquals(scale * 1.2f, cell(1).getScale(), 0.01f);
        click(R.id.btnShapeRotateRight);
        // The sign depends on the rotation direction, so only the 90-degree size is checked.
        assertEquals(90f, Math.abs(activity.collageView.getRotationDegrees(cell(1).matrix)), 0.01f);

        // After Swap, tapping the left cell exchanges the two photos, so green moves left and red
        // moves to the middle.
        click(R.id.btnShapeSwap);
        float[] left = center(0);
        tap(left[0], left[1]);
        Bitmap swapped = save();
        assertNear(GREEN, swapped.getPixel(swapped.getWidth() / 6, swapped.getHeight() / 2));
        assertNear(RED, swapped.getPixel(swapped.getWidth() / 2, swapped.getHeight() / 2));

        click(R.id.btnShapeReplace);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Replace opens the picker with this extra_goto value. Its result is faked with a file
        // path, and receiveResult delivers it to the activity.
        assertEquals(1012, pick.getIntExtra("extra_goto", 0));
        String yellow = file(StoragePaths.rootPath + "Temp/yellow.jpg", jpeg(Color.YELLOW, Color.YELLOW));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_photo_path", yellow));
        ShadowLooper.idleMainLooper();
        // Later reloads (a layout or filter change) read the replacement through its uri.
        Bitmap replaced = activity.loadCollage()[0];
        assertNear(Color.YELLOW, replaced.getPixel(replaced.getWidth() / 2, replaced.getHeight() / 2));

        float[] right = center(2);
        tap(right[0], right[1]);
        click(R.id.btnShapeDelete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmOk));
        // Deleting the right cell after confirming leaves two photos: yellow on the left and red
        // on the right.
        assertEquals(2, activity.collagePhotoBeans.size());
        Bitmap two = save();
        assertNear(Color.YELLOW, two.getPixel(two.getWidth() / 4, two.getHeight() / 2));
        assertNear(RED, two.getPixel(two.getWidth() * 3 / 4, two.getHeight() / 2));
    }

    @Test
    public void freestylePhotosAreDraggedAndTurnedByHandleAndByTwoFingers() {
        // In freestyle the photos are shapes that can be freely placed. After the tap, shapes[1]
        // is the red photo the drag moves.
        open(true, RED, BLUE);
        float[] c = center(0);
        tap(c[0], c[1]);
        CollageShape red = cell(1);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 40, c[1] + 30);
        touch(MotionEvent.ACTION_UP, c[0] + 40, c[1] + 30);
        // The shape's centre follows the finger exactly, by (40, 30).
        assertEquals(c[0] + 40, red.getCenter()[0], 0.01f);
        assertEquals(c[1] + 30, red.getCenter()[1], 0.01f);

        // the handle at the bottom right corner turns the photo about its centre
        float[] corner = {red.width, red.height};
        // Maps the shape's local bottom-right corner (width, height) to view coordinates.
        red.matrix.mapPoints(corner);
        float[] middle = red.getCenter();
        double radius = Math.hypot(corner[0] - middle[0], corner[1] - middle[1]);
        // The finger moves along the circle about the centre to a point 30 degrees further round,
        // so the handle should turn the shape by 30 degrees within 1.
        double angle = Math.atan2(corner[1] - middle[1], corner[0] - middle[0]) + Math.toRadians(30);
        touch(MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        touch(MotionEvent.ACTION_MOVE, middle[0] + (float) (radius * Math.cos(angle)), middle[1] + (float) (radius * Math.sin(angle)));
        touch(MotionEvent.ACTION_UP, middle[0] + (float) (radius * Math.cos(angle)), middle[1] + (float) (radius * Math.sin(angle)));
        assertEquals(30f, Math.abs(activity.collageView.getRotationDegrees(red.matrix)), 1f);

        // two fingers turn it further
        touch(MotionEvent.ACTION_DOWN, middle[0] - 20, middle[1]);
        // The second pointer's index is shifted into the action's index bits. The fingers start 40
        // px apart on a horizontal line.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), middle[0] - 20, middle[1], middle[0] + 20, middle[1]);
        // Moving the second finger down 15 px turns the line between the fingers by atan(15/40),
        // about 20.6 degrees. The assert only needs the angle to end more than 5 degrees from 30.
        touch(MotionEvent.ACTION_MOVE, middle[0] - 20, middle[1], middle[0] + 20, middle[1] + 15);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), middle[0] - 20, middle[1], middle[0] + 20, middle[1] + 15);
        touch(MotionEvent.ACTION_UP, middle[0] - 20, middle[1]);
        assertNotEquals(30f, Math.abs(activity.collageView.getRotationDegrees(red.matrix)), 5f);
    }

    @Test
    public void aLockedLayoutMakesSaveOpenTheVipScreen() {
        open(false, RED, GREEN, BLUE);
        click(R.id.btnCollageLayout);
        RecyclerView icons = activity.findViewById(R.id.rvCollageIcon);
        // The last layout icon is locked, so the save icon's VIP marker shows. Save then opens the
        // VIP screen for a result with this request code instead of saving.
        clickItem(icons, icons.getAdapter().getItemCount() - 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSaveNeedVip).getVisibility());
        click(R.id.tvSave);
        ShadowActivity.IntentForResult vip = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.dranebex.photoeditor.activity.BillingVipActivity", vip.intent.getComponent().getClassName());
        assertEquals(2020, vip.requestCode);
    }

    @Test
    public void aVipFrameShowsUnlockInThePanelWhichOffersAnAdOrVip() throws IOException {
        // A frame whose name ends in _vip is written into the frames folder and appears last in
        // the frame list. The finally block removes it so other tests see the usual list.
        String frame = file(StoragePaths.rootPath + "frames/stars_vip.png", jpeg(RED, RED));
        try {
            open(false, RED, GREEN, BLUE);
            click(R.id.btnCollageFrame);
            RecyclerView list = activity.findViewById(R.id.rvFrameList);
            clickItem(list, list.getAdapter().getItemCount() - 1);
            View unlock = activity.findViewById(R.id.tvFrameUnlock);
            assertEquals(View.VISIBLE, unlock.getVisibility());
            // The unlock button must lie within the frame footer's height.
            assertTrue(unlock.getTop() >= 0 && unlock.getBottom() <= activity.findViewById(R.id.footerFrame).getHeight());

            click(unlock);
            Dialog dialog = ShadowDialog.getLatestDialog();
            click(dialog.findViewById(R.id.tvUnlockWatch));
            // With no ad available, Watch leaves the retry message in the unlock dialog.
            assertEquals(activity.getString(R.string.retryUnlockAd), ((TextView) dialog.findViewById(R.id.tvUnlockStatus)).getText().toString());
            click(dialog.findViewById(R.id.tvUnlockVip));
            assertEquals(BillingVipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            new File(frame).delete();
        }
    }

    @Test
    public void aVipBackgroundLocksSaveUntilBoughtAndStaysListed() throws IOException {
        // The only background category is named shine_vip, with one yellow image.
        category("shine_vip", jpeg(Color.YELLOW, Color.YELLOW));
        open(false, RED, GREEN, BLUE);
        click(R.id.btnCollageBackground);
        RecyclerView list = activity.findViewById(R.id.rvBackground);
        clickItem(list, 0);
        clickItem(list, 1);
        // Choosing its image shows the unlock panel and the save icon's VIP marker.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlAdsUnlockBackground).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSaveNeedVip).getVisibility());

        click(R.id.rlAdsUnlockBackground);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvUnlockVip));
        ShadowActivity.IntentForResult vip = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2026, vip.requestCode);
        // VIP is stored in the cache before the result is delivered, so the screen finds VIP when
        // it handles RESULT_OK.
        ImageUtils.getACache().put("is_photoeditor_vip", true);
        shadowOf(activity).receiveResult(vip.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // The category and its image stay listed after VIP is granted, and saving draws the yellow
        // background at (4, 4).
        assertEquals(2, list.getAdapter().getItemCount());
        assertNear(Color.YELLOW, save().getPixel(4, 4));
    }
}
