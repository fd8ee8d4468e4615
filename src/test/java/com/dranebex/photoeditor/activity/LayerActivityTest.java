/*
 * Drives the layered canvas: choosing its size, adding a background, image, sticker, text and
 * signature, saving, the VIP gate on a bordered text, and back handling. Native graphics let the
 * test read real pixels from the saved file. Both schedulers run on the calling thread, and the
 * static lastClickTime in ViewUtils is cleared by reflection before and after each test. The
 * helpers let the clock run on before taps, answer the most recently started screen with
 * RESULT_OK, and write solid-colour PNGs to the cache folder to hand back as picked photos.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.layer.LayerEditView;
import com.dranebex.photoeditor.module.sticker.StickerDetailView;
import com.dranebex.photoeditor.widget.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.photo.editor.util.ViewUtils;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerActivityTest {

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        forgetLastTap();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        forgetLastTap();
    }

    /** The double-tap guard keeps its last tap's time across tests, whose clocks start again. */
    private static void forgetLastTap() throws Exception {
        Field lastClickTime = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        // The field is static, so the target object is null; zero puts the last tap far enough
        // back that the next tap passes.
        lastClickTime.setLong(null, 0);
    }

    private static LayerActivity openCanvas(Intent intent) {
        LayerActivity activity = Robolectric.buildActivity(LayerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps closer together than the double-tap guard are dropped. */
    private static void tap(Activity activity, int id) {
        // A second of idle moves the clock past the guard before the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pick(RecyclerView list, int position) {
        // A short idle lets the list lay out before the view holder lookup.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen the activity opened is handed a result, as the system does when it closes. */
    private static void answer(Activity activity, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivity takes the intent off the queue, so each call answers one started
        // screen.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }

    private static Intent photo(Activity activity, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Naming the file after its colour keeps photos of different colours from overwriting each
        // other.
        File file = new File(activity.getCacheDir(), color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().putExtra("extra_photo_path", file.getPath());
    }

    private static void stroke(View pad, float y) {
        long t = SystemClock.uptimeMillis();
        // Eleven events, a down, nine moves and an up, 30 ms and 10 px apart, draw a line from x
        // 100 to x 200 at the given y.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, action, 100 + i * 10, y, 0));
        }
    }

    /** Opaque pixels within a few levels of the colour in each channel. */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // A difference below 8 in each channel still counts, and pixels that are not fully
                // opaque are left out.
                n += Color.alpha(pixel) == 255 && Math.abs(Color.red(pixel) - Color.red(color)) < 8
                        && Math.abs(Color.green(pixel) - Color.green(color)) < 8
                        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 8 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void presetAndCustomSizesOpenTheCanvasAtThatSize() {
        LayerSizeSelectActivity select = Robolectric.buildActivity(LayerSizeSelectActivity.class).setup().get();
        RecyclerView sizes = select.findViewById(R.id.rvLayerSize);
        // The fourth preset gives a 1080 by 1920 canvas.
        pick(sizes, 3);
        Intent preset = shadowOf(select).getNextStartedActivity();
        assertEquals(LayerActivity.class.getName(), preset.getComponent().getClassName());
        assertEquals(1080, preset.getIntExtra("extra_size_width", 0));
        assertEquals(1920, preset.getIntExtra("extra_size_height", 0));

        // Position 0 opens the custom size dialog; OK with empty fields starts nothing.
        pick(sizes, 0);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tvCustomSizeOk).performClick();
        assertNull(shadowOf(select).getNextStartedActivity());
        ((EditText) dialog.findViewById(R.id.etCustomWidth)).setText("700");
        ((EditText) dialog.findViewById(R.id.etCustomHeight)).setText("300");
        dialog.findViewById(R.id.tvCustomSizeOk).performClick();
        Intent custom = shadowOf(select).getNextStartedActivity();
        assertEquals(700, custom.getIntExtra("extra_size_width", 0));

        // Portrait layout for the preset, the landscape one for the wide custom size.
        LayerEditView portrait = openCanvas(preset).findViewById(R.id.levLayer);
        // The shown canvas keeps the preset's ratio, 1920/1080 ≈ 1.78, within 0.01.
        assertEquals(1920 / 1080f, portrait.getLayerShowHeight() / (float) portrait.getLayerShowWidth(), 0.01f);
        LayerActivity wide = openCanvas(custom);
        // With width above height, 700 by 300, the canvas asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, wide.getRequestedOrientation());
        LayerEditView landscape = wide.findViewById(R.id.levLayer);
        assertEquals(700 / 300f, landscape.getLayerShowWidth() / (float) landscape.getLayerShowHeight(), 0.02f);
        // This opacity bar id is found only when the landscape layout is inflated.
        assertTrue(wide.findViewById(R.id.sbLandOpacitySticker) != null);
    }

    @Test
    public void everythingOnTheCanvasIsInTheSavedImage() throws Exception {
        // On a 600 by 600 canvas, the saved pixel positions below are in 0 to 599.
        LayerActivity activity = openCanvas(new Intent().putExtra("extra_size_width", 600).putExtra("extra_size_height", 600));
        LayerEditView canvas = activity.findViewById(R.id.levLayer);

        // Background: a tall blue photo fitted in the middle, red round it, round corners.
        tap(activity, R.id.btnLayerBackground);
        tap(activity, R.id.btnBackgroundImage);
        // A 100 by 300 blue photo fitted in the square covers x 300 near the top, while x 10 shows
        // the background colour.
        answer(activity, photo(activity, 100, 300, Color.BLUE));
        tap(activity, R.id.btnBackgroundColor);
        pick(activity.findViewById(R.id.rvBgColor), 11);                          // #FF0033
        tap(activity, R.id.ivCloseBgColor);
        tap(activity, R.id.btnBackgroundCorner);
        SeekBar corner = activity.findViewById(R.id.sbBgCorner);
        // Corner radius 40, reported as a user change, leaves the corner pixel at (3, 3)
        // transparent.
        shadowOf(corner).getOnSeekBarChangeListener().onProgressChanged(corner, 40, true);
        tap(activity, R.id.btnBackgroundBack);

        // A green image layer, a sticker from the panel at half opacity, a text.
        tap(activity, R.id.btnLayerImage);
        answer(activity, photo(activity, 300, 300, Color.GREEN));
        tap(activity, R.id.btnLayerSticker);
        StickerDetailView page = (StickerDetailView) ((ViewGroup) activity.findViewById(R.id.flStickerPages)).getChildAt(0);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();
        ((SeekBar) activity.findViewById(R.id.sbStickerAlpha)).setProgress(50);
        tap(activity, R.id.btnLayerText);
        ((EditText) activity.findViewById(R.id.etDrawText)).setText("Hi");
        activity.findViewById(R.id.tvDrawTextDone).performClick();

        // A signature from the signature screen.
        tap(activity, R.id.btnLayerWrite);
        // peek leaves the intent in the queue, so answer can take it once the signature screen is
        // done.
        Intent writeIntent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(WriteActivity.class.getName(), writeIntent.getComponent().getClassName());
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class, writeIntent).setup().get();
        stroke(write.findViewById(R.id.signPad), 200);
        tap(write, R.id.tvApplySign);
        // The canvas gets RESULT_OK with no data.
        answer(activity, null);
        // Four layers: image, sticker, text and signature; the background is not among the
        // container's children.
        assertEquals(4, canvas.container.getChildCount());

        tap(activity, R.id.llSaveLayer);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("extra_photo_path"));
        assertEquals(600, saved.getWidth());
        // The shown canvas may be smaller than 600; scale maps shown coordinates to saved pixels,
        // e.g. a 300 px wide view gives 2.
        float scale = 600f / canvas.getLayerShowWidth();
        int middle = (int) (canvas.getLayerShowWidth() / 2f);
        assertEquals(0, saved.getPixel(3, 3));                                            // corner
        assertEquals(Color.parseColor("#FF0033"), saved.getPixel(10, 300));               // colour
        assertEquals(Color.BLUE, saved.getPixel(300, 20));                                // photo
        // A point 66 shown px up and left of the centre, scaled to saved pixels, lies on the green
        // layer.
        assertEquals(Color.GREEN, saved.getPixel((int) ((middle - 66) * scale), (int) ((middle - 66) * scale)));
        // The sticker's top at half opacity over the green layer.
        StickerView sticker = (StickerView) canvas.container.getChildAt(1);
        // Child 1 is the sticker, added after the image layer; its pixel at (64, 8) is the
        // reference near its top.
        int stickerColor = sticker.getmBitmap().getPixel(64, 8);
        int blended = saved.getPixel(300, (int) ((middle - 56) * scale));
        // At half opacity over green, red is half the sticker's and green is the mean of the
        // sticker's and 255, within 3 levels.
        assertEquals(Color.red(stickerColor) / 2f, Color.red(blended), 3);
        assertEquals((Color.green(stickerColor) + 255) / 2f, Color.green(blended), 3);
        assertTrue(count(saved, Color.WHITE) > 50);                                      // text
        assertTrue(count(saved, Color.BLACK) > 50);                                      // signature
    }

    @Test
    public void aBorderedTextAsksANonVipUserToBuyBeforeSaving() {
        LayerActivity activity = openCanvas(new Intent().putExtra("extra_size_width", 600).putExtra("extra_size_height", 600));
        tap(activity, R.id.btnLayerText);
        ((EditText) activity.findViewById(R.id.etDrawText)).setText("Hi");
        activity.findViewById(R.id.tvDrawTextDone).performClick();
        tap(activity, R.id.btnTextBorder);
        // The first page of the border pager is a list; picking its twelfth entry turns on the VIP
        // badge on save.
        pick((RecyclerView) ((ViewPager) activity.findViewById(R.id.vpBorderSetting)).getChildAt(0), 11);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSaveLayerNeedVip).getVisibility());

        tap(activity, R.id.llSaveLayer);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingVipActivity.class.getName(), next.getComponent().getClassName());
        // The activity's saved flag stays false.
        assertFalse(activity.saved);
    }

    @Test
    public void backClosesTheOpenPanelThenAsksBeforeDiscarding() {
        LayerActivity activity = openCanvas(new Intent().putExtra("extra_size_width", 600).putExtra("extra_size_height", 600));
        tap(activity, R.id.btnLayerBackground);
        tap(activity, R.id.btnBackgroundCorner);
        // onKeyDown returns true while it handles back itself; the first press closes the corner
        // setting.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(View.GONE, activity.findViewById(R.id.llBgSettingCorner).getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        // The second press leaves the background panel and shows the tool footer again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hsvLayerFooter).getVisibility());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        // The third press opens a confirm dialog instead of finishing.
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmOk).performClick();
        assertTrue(activity.isFinishing());
    }
}
