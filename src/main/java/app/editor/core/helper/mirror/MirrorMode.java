package app.editor.core.helper.mirror;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One mirror layout: the crop of the photo, the cells it is drawn into (2 or 4), the matrices for
 * the draws after the first, the pan code and the frame area that overlays and the export use.
 */
public class MirrorMode {
    /** 2 or 4 cells. */
    public int type;
    /** The crop rounded for drawBitmap. */
    public Rect srcRect = new Rect();
    /** The crop in bitmap pixels; a drag moves it. Each mode has its own copy. */
    public RectF cropRect = new RectF();
    public RectF dstRect1;
    public RectF dstRect2;
    public RectF dstRect3;
    public RectF dstRect4;
    public Matrix matrix1;
    public Matrix matrix2;
    public Matrix matrix3;
    /** 1, 4, 6 pan horizontally, 0, 3, 5 vertically; 4 and 3 invert the drag. */
    public int layoutMode;
    public RectF frameRect;

    public MirrorMode(int type, RectF src, RectF dst1, RectF dst2, Matrix matrix1, int layoutMode, RectF frameRect) {
        this.type = type;
        this.dstRect1 = dst1;
        this.dstRect2 = dst2;
        this.matrix1 = matrix1;
        this.layoutMode = layoutMode;
        this.frameRect = frameRect;
        setSrcRect(src);
    }

    public MirrorMode(int type, RectF src, RectF dst1, RectF dst2, RectF dst3, RectF dst4, Matrix matrix1, Matrix matrix2,
                      Matrix matrix3, int layoutMode, RectF frameRect) {
        this(type, src, dst1, dst2, matrix1, layoutMode, frameRect);
        this.dstRect3 = dst3;
        this.dstRect4 = dst4;
        this.matrix2 = matrix2;
        this.matrix3 = matrix3;
    }

    public void setSrcRect(RectF src) {
        cropRect.set(src);
        cropRect.round(srcRect);
    }
}
