package app.photo.editor.module.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Applies a filter to a bitmap. There is no OpenGL here: the renderer computes the filter on the
 * CPU when the filtered bitmap is asked for.
 */
public class GPUImage {
    public FilterBase filter;
    public ImageRenderer renderer = new ImageRenderer();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap, boolean recycle) {
        renderer.setImageBitmap(bitmap, recycle);
    }

    public void setFilter(FilterBase filter) {
        this.filter = filter;
        renderer.runOnDraw(new ImageRenderer.DrawTask(renderer, filter));
        requestRender();
    }

    /** Runs the tasks queued for the next draw, such as a filter change. */
    public void requestRender() {
        renderer.runPendingOnDrawTasks();
    }

    public Bitmap getBitmapWithFilterApplied() {
        requestRender();
        return renderer.draw();
    }
}
