/*
 * Robolectric tests of text on a photo. DrawEditTextLayout takes typed text, each text becomes a
 * DrawTextView on a 400 by 300 photo layout, and TextSettingLayout styles it. openScreen joins
 * these as the editing screens do: a new TextData becomes a view whose delete callback removes it,
 * whose single tap is logged and whose double tap reopens the editor for that text. The first test
 * styles the text through the settings panels and counts pixels of each picked colour in a drawing
 * of the photo. The second moves, re-edits and deletes the text by touch.
 */
package com.dranebex.photoeditor.module.text;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranebex.photoeditor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.photo.editor.module.text.TextData;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextOnPhotoTest {
    private Activity activity;
    private FrameLayout photo;
    private DrawEditTextLayout editLayout;
    /**
     * DrawTextViews now on the photo, kept in step with the photo layout's children; events logs
     * callbacks as text.
     */
    private final List<DrawTextView> texts = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    /** A screen's text parts, joined as the editing screens join them. */
    private void openScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the app's theme on the plain test activity before the text views are created in it.
        activity.setTheme(R.style.AppTheme);
        FrameLayout root = new FrameLayout(activity);
        photo = new FrameLayout(activity);
        root.addView(photo, 400, 300);
        editLayout = new DrawEditTextLayout(activity, null);
        root.addView(editLayout);
        activity.setContentView(root);
        editLayout.init(activity, new DrawEditTextLayout.EditTextListener() {
            @Override
            public void onAddTextData(TextData textData) {
                DrawTextView textView = new DrawTextView(activity, textData);
                textView.setOnDrawTextChangeListener(new DrawTextView.OnDrawTextChangeListener() {
                    @Override
                    public void onDelete(DrawTextView view) {
                        photo.removeView(view);
                        texts.remove(view);
                    }

                    @Override
                    public void onSingleTap(DrawTextView view) {
                        events.add("tap");
                    }

                    @Override
                    public void onDoubleTap(TextData data, DrawTextView view) {
                        editLayout.updateText(data, view);
                    }
                });
                photo.addView(textView);
                texts.add(textView);
            }

            @Override
            public void onUpdateTextData(TextData textData, DrawTextView textView) {
                events.add("update " + textData.text);
            }

            @Override
            public void onHidden() {
                editLayout.onShow(false);
            }
        });
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the editor's text and taps Done, which makes the listener either add a new text or
     * update the one being edited.
     */
    private void type(String text) {
        ((EditText) editLayout.findViewById(R.id.etDrawText)).setText(text);
        editLayout.findViewById(R.id.tvDrawTextDone).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Bitmap drawPhoto() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts only pixels exactly equal to color, so blended edge pixels of a shape are not
     * counted.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Opens a panel of the settings bar (taps closer than the double-tap guard are dropped). */
    private void open(TextSettingLayout setting, int buttonId) {
        // Advancing the clock one second first lets each panel click pass the guard.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        setting.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pick(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void typedTextIsStyledThroughTheSettingsPanelAndDrawn() {
        // Runs io-scheduled work at once, so the picker lists are filled before their items are
        // clicked; the After method restores the schedulers.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        openScreen();
        TextSettingLayout setting = new TextSettingLayout(activity);
        ((FrameLayout) photo.getParent()).addView(setting);
        // The screens' listeners: each pick changes the current text and redraws it.
        setting.setOnTextSettingListener((TextSettingLayout.TextSettingListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{TextSettingLayout.TextSettingListener.class}, (proxy, method, args) -> {
                    // Every call on the proxy listener, whichever method, acts on the first text:
                    // the four style callbacks change its data, and each call is logged by name
                    // and redraws the text.
                    TextData data = texts.get(0).getTextData();
                    switch (method.getName()) {
                        case "onChangeColor": data.setTextColor((int) args[0]); break;
                        case "onChangeStrokeColor": data.strokeColor = (int) args[0]; break;
                        case "onChangeBgColor": data.backgroundColor = (int) args[0]; break;
                        case "onChangePaintBitmap": data.setTextBitmap((Bitmap) args[0]); break;
                    }
                    events.add(method.getName());
                    texts.get(0).update();
                    return null;
                }));
        type("Hello");
        assertEquals(1, texts.size());
        assertEquals("Hello", texts.get(0).getTextData().text);

        open(setting, R.id.btnTextColorPicker);
        pick((RecyclerView) setting.findViewById(R.id.rvColorPicker), 10);      // #FF0033
        open(setting, R.id.btnTextStroke);
        ViewPager strokePager = setting.findViewById(R.id.vpStrokeSetting);
        // The stroke and background panels are pagers; child 0 is used as the first page's colour
        // list.
        pick((RecyclerView) strokePager.getChildAt(0), 29);                      // #003366
        open(setting, R.id.btnTextBackground);
        ViewPager bgPager = setting.findViewById(R.id.vpBackgroundSetting);
        pick((RecyclerView) bgPager.getChildAt(0), 19);                          // #FFFF00

        Bitmap bitmap = drawPhoto();
        // The counts are lower bounds: thin letters and strokes give few exact pixels, while the
        // filled background gives many more.
        assertTrue(count(bitmap, Color.parseColor("#FF0033")) > 20);
        assertTrue(count(bitmap, Color.parseColor("#003366")) > 20);
        assertTrue(count(bitmap, Color.parseColor("#FFFF00")) > 500);

        // A picture from the image panel becomes the letters' fill.
        open(setting, R.id.btnTextBitmapPicker);
        pick((RecyclerView) setting.findViewById(R.id.rvTextImagePicker), 0);
        assertTrue(events.contains("onChangePaintBitmap"));
        assertNotNull(texts.get(0).getTextData().textBitmap);
        // With a bitmap fill the letters are no longer drawn in #FF0033, so no pixel of that
        // colour is left.
        assertEquals(0, count(drawPhoto(), Color.parseColor("#FF0033")));
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    private static void touch(View view, int action, long time, float x, float y) {
        // Down time and event time are both the given time, and each event is recycled once it has
        // been dispatched.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void textIsMovedEditedAndDeletedByTouch() {
        openScreen();
        type("Hi");
        DrawTextView text = texts.get(0);
        TextData data = text.getTextData();
        long t = SystemClock.uptimeMillis();
        // The drag from 200,150 to 250,190 must shift the text matrix by 50,40, which is read back
        // below by mapping the origin.
        touch(text, MotionEvent.ACTION_DOWN, t, 200, 150);
        touch(text, MotionEvent.ACTION_MOVE, t + 20, 250, 190);
        touch(text, MotionEvent.ACTION_UP, t + 40, 250, 190);
        float[] moved = {0, 0};
        data.matrix.mapPoints(moved);
        assertEquals(50f, moved[0], 0.01f);
        assertEquals(40f, moved[1], 0.01f);

        // A double tap opens the typed text for editing; Done changes that same text.
        touch(text, MotionEvent.ACTION_DOWN, t + 1000, 250, 190);
        touch(text, MotionEvent.ACTION_UP, t + 1050, 250, 190);
        touch(text, MotionEvent.ACTION_DOWN, t + 1150, 250, 190);
        touch(text, MotionEvent.ACTION_UP, t + 1200, 250, 190);
        // The second tap comes 100 ms after the first ends, so together they form a double tap,
        // whose callback calls updateText and puts "Hi" back in the field.
        assertEquals("Hi", ((EditText) editLayout.findViewById(R.id.etDrawText)).getText().toString());
        type("Bye");
        assertEquals(1, texts.size());
        // Done changed the same TextData object in place, so data holds "Bye" and no second view
        // was added.
        assertEquals("Bye", data.text);
        assertTrue(events.contains("update Bye"));

        // The handle at the selected box's upper left corner deletes the text.
        float[] corner = {data.textX - data.paddingHorizontal + 10f,
                data.textY - data.getTextBoundText().height() - data.paddingVertical + 10f};
        // The corner is worked out in the text's own coordinates, from its baseline position less
        // the text height and padding and moved 10 px inward, then mapped through the matrix to
        // where it now is on screen.
        data.matrix.mapPoints(corner);
        touch(text, MotionEvent.ACTION_DOWN, t + 3000, corner[0], corner[1]);
        touch(text, MotionEvent.ACTION_UP, t + 3050, corner[0], corner[1]);
        // The delete callback removed the view from both the list and the photo layout.
        assertEquals(0, texts.size());
        assertEquals(0, photo.getChildCount());
    }
}
