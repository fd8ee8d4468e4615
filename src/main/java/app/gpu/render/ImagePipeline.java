/*
 * Holds a shared bitmap cache and a builder that connects a bitmap to a RenderView's render
 * pipeline. into() cleans the view's previous pipeline and builds a new one from the bitmap
 * source. It then sets the view's aspect ratio, installs a default end-point render plus any
 * queued filters, and marks the pipeline ready.
 */
package app.gpu.render;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.module.render.cache.BitmapCache;
import app.module.render.cache.LruBitmapCache;
import app.module.render.input.BitmapInput;
import app.module.render.input.BitmapSource;

public class ImagePipeline {
    public static BitmapCache cache;

    static {
        // Capacity is a quarter of maxMemory, e.g. 67108864 for a 268435456-byte heap.
        cache = new LruBitmapCache((int) (Runtime.getRuntime().maxMemory() / 4));
    }


    public static BitmapInput input(Bitmap bitmap) {
        return new BitmapInput(bitmap);
    }

    public static abstract class ImageRequestBuilder {
        public List<SizedFilter> filters = new ArrayList<>();
        public Handler handler;


        public ImageRequestBuilder() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        public RenderPipeline into(RenderView v) {
            RenderPipeline pipeline = v.getRenderPipeline();
            if (pipeline != null) {
                pipeline.clean();
            }

            // The builder must be a BitmapInput; its source is built from the bitmap only on the
            // first call and reused afterwards.
            final BitmapInput request = (BitmapInput) this;
            if (request.source == null) {
                request.source = new BitmapSource(request.bitmap);
            }

            v.initRenderPipeline(request.source);
            pipeline = v.getRenderPipeline();

            // Width over height, e.g. 1920x1080 gives about 1.78.
            float ratio = 1.0F * (float) request.bitmap.getWidth() / (float) request.bitmap.getHeight();
            final boolean flag = v.setAspectRatio(ratio, 0, 0);
            v.requestRender();
            if (pipeline != null) {
                pipeline.clearEndPointRenders();
                pipeline.addEndPointRender(new DefaultEndPointRender());

                for (SizedFilter f : this.filters) {
                    pipeline.addFilterRender(f);
                }

                pipeline.ready = true;
            }

            // Posted to the main looper, so the layout pass runs on the UI thread whatever thread
            // called into(); this happens only when setAspectRatio reports a change.
            if (flag) {
                this.handler.post(new Runnable() {
                    public void run() {
                        v.requestLayout();
                    }
                });
            }

            return pipeline;
        }
    }

}
