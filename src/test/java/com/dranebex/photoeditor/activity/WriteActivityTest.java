/*
 * Robolectric test of the signature screen: it draws a stroke on the SignaturePad, clears it,
 * picks a pen colour from the colour list, draws again and applies. The applied result is read
 * from the static AppApplication.writeBitmap. It must be cropped close to the stroke and drawn in
 * the picked colour.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.AppApplication;
import com.dranebex.photoeditor.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteActivityTest {

    /**
     * Sends one horizontal stroke at height y: a DOWN at x 100, nine MOVEs 10 px and 30 ms apart,
     * and an UP at x 200, so the line spans 100 px.
     */
    private static void stroke(View pad, float y) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, action, 100 + i * 10, y, 0));
        }
    }

    @Test
    public void signatureIsDrawnInThePickedColourClearedAndHandedOn() {
        WriteActivity activity = Robolectric.buildActivity(WriteActivity.class).setup().get();
        SignaturePad pad = activity.findViewById(R.id.signPad);
        stroke(pad, 100);
        activity.findViewById(R.id.tvClearDraw).performClick();
        assertTrue(pad.isEmpty());

        // Lets posted work run, so the colour list has laid out its item views before one is
        // looked up by position.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView colors = activity.findViewById(R.id.rvPenColorPicker);
        colors.findViewHolderForAdapterPosition(8).itemView.performClick();      // #FF2D2D
        stroke(pad, 200);
        activity.findViewById(R.id.tvApplySign).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Cut to the stroke, which is drawn in the picked colour.
        Bitmap signature = AppApplication.writeBitmap;
        // The stroke is 100 px long and one point high, so the cropped signature must be narrower
        // than 120 and lower than 20.
        assertTrue(signature.getWidth() < 120 && signature.getHeight() < 20);
        int middle = signature.getPixel(signature.getWidth() / 2, signature.getHeight() / 2);
        assertEquals(0xFF, Color.red(middle));
        // Green may differ from 0x2D by up to 2, which allows for rounding when the stroke is
        // drawn.
        assertEquals(0x2D, Color.green(middle), 2);
    }
}
