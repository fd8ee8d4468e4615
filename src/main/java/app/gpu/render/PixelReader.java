/*
 * After the base draw, copies the framebuffer into an int buffer sized outputWidth by outputHeight
 * and turns it into a Bitmap for the BitmapOutputRender callback. The buffer is reused across
 * frames and reallocated only when it is missing or the size changed; destroy releases it. Every
 * path ends in the callback, which receives null for a zero size or an out-of-memory failure.
 */
package app.gpu.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * Reads the drawn pixels back and hands them out as a bitmap.
 */
public abstract class PixelReader<T extends Buffer> extends BaseRender {
    public T buffer;

    @Override
    public void destroy() {
        super.destroy();
        if (this.buffer != null) {
            this.buffer.clear();
            this.buffer = null;
        }

    }

    @Override
    public void onDraw() {
        super.onDraw();
        if (this.buffer == null || sizeChanged) {
            // One int per pixel, e.g. 1080x1920 needs 2073600 ints.
            IntBuffer intBuffer = IntBuffer.wrap(new int[this.outputWidth * this.outputHeight]);
            intBuffer.position(0);
            this.buffer = (T) intBuffer;
        }

        // Reads the whole output area, from the origin corner, into the reused buffer.
        GLES20.glReadPixels(0, 0, this.outputWidth, this.outputHeight, 6408, 5121, this.buffer);

        // Every subclass must be a BitmapOutputRender, since this cast throws for any other.
        BitmapOutputRender render = (BitmapOutputRender) this;
        IntBuffer pixels = (IntBuffer) this.buffer;
        int width = render.outputWidth;
        int height = render.outputHeight;
        if (width > 0 && height > 0) {
            try {
                int[] data = pixels.array();
                Bitmap bitmap = Bitmap.createBitmap(width, height, render.bitmapConfig);
                bitmap.copyPixelsFromBuffer(IntBuffer.wrap(data));
                if (render.callback != null) {
                    render.callback.bitmapOutput(bitmap);
                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                BitmapOutputRender.BitmapOutputCallback callback = render.callback;
                if (callback != null) {
                    callback.bitmapOutput(null);
                }
            }
        } else {
            BitmapOutputRender.BitmapOutputCallback callback = render.callback;
            if (callback != null) {
                callback.bitmapOutput(null);
            }
        }
    }
}
