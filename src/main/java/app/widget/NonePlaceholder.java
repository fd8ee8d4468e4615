/*
 * Builds the checkerboard drawn under transparent pixels. One 16 by 16 bitmap tile holds four
 * 8-pixel squares, grey at top left and bottom right, and the drawable repeats it both ways. It
 * needs AppApplication.context, which is set in onCreate.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dranebex.photoeditor.AppApplication;

/**
 * The grey and white checkerboard shown where an image has nothing (transparent pixels).
 */
public class NonePlaceholder {
    private static final int CELL = 8;

    public static Drawable create() {
        int[] pixels = new int[4 * CELL * CELL];
        for (int i = 0; i < pixels.length; i++) {
            // x is i % 16 and y is i / 16, and a pixel is grey when both are under 8 or both are
            // not. i = 0 gives grey, and i = 8 (x 8, y 0) gives white.
            boolean dark = (i % (2 * CELL) < CELL) == (i / (2 * CELL) < CELL);
            pixels[i] = dark ? 0xFFCCCCCC : 0xFFFFFFFF;
        }
        Bitmap tile = Bitmap.createBitmap(pixels, 2 * CELL, 2 * CELL, Bitmap.Config.ARGB_8888);
        BitmapDrawable drawable = new BitmapDrawable(AppApplication.context.getResources(), tile);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }
}
