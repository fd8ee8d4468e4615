package app.photo.editor.module.gpu;

import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.Queue;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Holds the image and the current filter; changes queued with runOnDraw take effect before the
 * next draw.
 */
public class ImageRenderer {
    public Bitmap image;
    public FilterBase filter;
    private final Queue<Runnable> runOnDraw = new LinkedList<>();

    /** The CPU renderer reads the bitmap on every draw, so it is never recycled here. */
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        image = bitmap;
    }

    public void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }

    public void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.poll().run();
            }
        }
    }

    /** The image with the filter applied, as a new mutable ARGB_8888 bitmap. */
    public Bitmap draw() {
        runPendingOnDrawTasks();
        return filter != null ? filter.render(image) : image.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Makes filter the renderer's filter when the queued tasks run. */
    public static class DrawTask implements Runnable {
        public final ImageRenderer renderer;
        public final FilterBase filter;

        public DrawTask(ImageRenderer renderer, FilterBase filter) {
            this.renderer = renderer;
            this.filter = filter;
        }

        @Override
        public void run() {
            renderer.filter = filter;
        }
    }
}
