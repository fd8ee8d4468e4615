/*
 * Stores a filter's size and centre point, and takes its bitmap pool from the default
 * LruBitmapCache.
 */
package app.gpu.render;

import app.module.render.cache.BitmapCache;
import app.module.render.cache.LruBitmapCache;

public class SizedFilter extends BaseRender {

    public int width;
    public int height;

    public float centerX;
    public float centerY;

    public BitmapCache pool;

    public SizedFilter() {
        this.pool = LruBitmapCache.defaultCache;
    }

    public SizedFilter(int w, int h) {
        this.pool = LruBitmapCache.defaultCache;
        this.width = w;
        this.height = h;
        // The centre is half of each side, e.g. 300x200 gives 150, 100.
        this.centerX = 1.0F * (float) this.width / 2.0F;
        this.centerY = 1.0F * (float) h / 2.0F;
    }

    public void change(float xe, float ye) {

    }
}
