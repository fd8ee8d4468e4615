/*
 * Robolectric test that clicks the fourth flare in FlareScrollLayout and checks that the listener
 * gets index 3. It then asks FlareBitmaps for 300 by 200 flare bitmaps: index 0 gives null, the
 * picked one is wider than tall, and index 5 differs from it.
 */
package com.dranebex.photoeditor.module.flare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.flare.FlareBitmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlareScrollLayoutTest {

    @Test
    public void pickedFlareComesTurnedToThePhoto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlareScrollLayout list = new FlareScrollLayout(activity);
        activity.setContentView(list);
        int[] picked = {-1};
        list.initFlares(index -> picked[0] = index);
        // An explicit measure and layout at 1080 by 300 creates the item views, so position 3 has
        // a view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, picked[0]);

        assertNull(FlareBitmaps.getFlareBitmap(0, 300, 200));
        Bitmap flare = FlareBitmaps.getFlareBitmap(picked[0], 300, 200);
        assertTrue(flare.getWidth() > flare.getHeight());
        Bitmap other = FlareBitmaps.getFlareBitmap(5, 300, 200);
        assertFalse(flare.sameAs(other));
    }
}
