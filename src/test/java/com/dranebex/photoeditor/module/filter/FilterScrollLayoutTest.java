/*
 * Robolectric tests of the filter list and of FilterFactory, which applies a filter to a bitmap.
 * setUp builds the list in an activity with an item listener that selects the clicked index and
 * keeps its bean. It then paints a 60 by 40 test photo with a background, a circle and a rectangle
 * in three colours. pick clicks a named item as a user would, and the tests pass the bean it
 * returns to changeFilter or changeFilterProgress and compare the resulting pixels.
 */
package com.dranebex.photoeditor.module.filter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.filter.preset.FilterFactory;
import app.photo.editor.bean.FilterBean;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterScrollLayoutTest {
    private FilterScrollLayout list;
    private FilterBean picked;
    private Bitmap photo;

    @Before
    public void setUp() {
        // Icons render on the io scheduler; run them in place so the list is complete here.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new FilterScrollLayout(activity);
        activity.setContentView(list);
        list.initFilters((index, bean) -> {
            list.changeSelectIndex(index);
            picked = bean;
        });
        // Runs the main-thread work posted by initFilters before the tests read filterBeans.
        shadowOf(Looper.getMainLooper()).idle();
        photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(90, 140, 200));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(230, 180, 60));
        canvas.drawCircle(20, 20, 12, paint);
        paint.setColor(Color.rgb(40, 60, 30));
        canvas.drawRect(36, 8, 54, 34, paint);
    }

    @After
    public void tearDown() {
        // Clears the scheduler override so later tests get the normal io scheduler.
        RxJavaPlugins.reset();
    }

    /** Clicks the list item with this name, as a user would, and returns the bean it hands on. */
    private FilterBean pick(String name) {
        // Linear search by name; a name missing from the list runs past the end and fails with an
        // index error.
        int index = 0;
        while (!name.equals(list.filterBeans.get(index).name)) index++;
        // Scrolling, then an explicit measure and layout at 1080 by 300, binds a view holder for
        // the index, which findViewHolderForAdapterPosition needs.
        list.scrollToPosition(index);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        assertSame(picked, list.getCurrentFilterBean());
        return picked;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void presetsOfEachKindChangeThePhotoEachInItsOwnWay() {
        // Bean 1 has an icon file on disk, and changeFilter hands back the very same photo object
        // for bean 0.
        assertTrue(new File(list.filterBeans.get(1).iconPath).exists());
        assertSame(photo, FilterFactory.changeFilter(photo, list.filterBeans.get(0)));
        // tone curve, overlay, colour matrix, blur, two sketch levels, cartoon
        List<int[]> results = new ArrayList<>();
        for (String name : new String[]{"Y-1", "Y-3", "B-6", "Y-9", "S-2", "S-5", "A-1"}) {
            int[] result = pixels(FilterFactory.changeFilter(photo, pick(name)));
            // Each filter must change some pixel of the photo and give a result unlike every
            // earlier one in this loop.
            assertFalse(name, Arrays.equals(pixels(photo), result));
            for (int[] other : results) {
                assertFalse(name, Arrays.equals(other, result));
            }
            results.add(result);
        }
    }

    @Test
    public void strengthSliderChangesTheFilterInStep() {
        FilterBean bean = pick("B-8");
        assertTrue(bean.hasProgress);
        assertEquals(100, bean.progress);
        long previous = -1;
        // At strengths 0, 0.3 and 0.6 the summed red channel over all pixels must rise each time;
        // previous starts at -1, so the first sum need only be non-negative.
        for (float strength : new float[]{0f, 0.3f, 0.6f}) {
            long red = 0;
            for (int p : pixels(FilterFactory.changeFilterProgress(photo, bean, strength))) {
                red += Color.red(p);
            }
            assertTrue(red > previous);
            previous = red;
        }
    }
}
