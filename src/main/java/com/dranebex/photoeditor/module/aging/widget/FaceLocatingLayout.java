/*
 * ViewGroup that places FaceLocatingView markers over a face photo shown in a separate ImageView.
 * initViews supplies the bitmap, the ImageView and the landmarks. Each layout pass then maps each
 * visible marker's landmark from bitmap pixels into this layout's coordinates, turns it to the
 * eye-line angle and centres its marker image there. Every added child gets a FaceDragListener,
 * and the layout acts as FaceMarkerProvider, handing children the bitmap and landmark points.
 */
package com.dranebex.photoeditor.module.aging.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import image.warp.FaceLandmarks;
import app.face.touch.FaceDragListener;
import app.face.touch.FaceMarkerProvider;

public class FaceLocatingLayout extends ViewGroup implements FaceMarkerProvider {
    public Bitmap backgroundFace;
    public ImageView imageView;
    public FaceLandmarks landmarks;

    /**
     * Ignores the given bounds; positions come only from layoutViews.
     */
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutViews();
    }

    public FaceLocatingLayout(Context context) {
        super(context, null);
    }

    public FaceLocatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceLocatingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores references; markers are placed when layoutViews next runs, which onLayout does
     * on each pass.
     */
    public void initViews(Bitmap backgroundFace, ImageView imageView, FaceLandmarks landmarks) {
        this.backgroundFace = backgroundFace;
        this.imageView = imageView;
        this.landmarks = landmarks;
    }

    public void layoutViews() {
        // Until initViews has supplied all three, layout does nothing and children keep their
        // earlier positions.
        if (!(this.imageView == null || this.backgroundFace == null || this.landmarks == null)) {
            int childCount = getChildCount();
            // Content size of the ImageView inside its padding.
            int viewHeight = (this.imageView.getMeasuredHeight() - this.imageView.getPaddingBottom()) - this.imageView.getPaddingTop();
            int viewWidth = (this.imageView.getMeasuredWidth() - this.imageView.getPaddingLeft()) - this.imageView.getPaddingRight();
            int offsetX = 0;
            int offsetY = 0;
            float ratio = ((float) this.backgroundFace.getHeight()) / ((float) this.backgroundFace.getWidth());
            float scale = 1.0f;
            // Scales so the bitmap covers the content area, with the overflow cropped evenly on
            // both sides. Example: content 1000 wide by 2000 high, bitmap 1000x1000, so 2.0 > 1.0,
            // scale = 2, offsetX = (1000 - 2000) / 2 = -500, and a landmark at (600, 400) lands at
            // x = 1200 - 500 = 700 plus the ImageView's left edge and left padding.
            if (((float) viewHeight) / ((float) viewWidth) > ratio) {
                scale = ((float) viewHeight) / ((float) this.backgroundFace.getHeight());
                offsetX = (int) ((((float) viewWidth) - (((float) this.backgroundFace.getWidth()) * scale)) / 2.0f);
                // offsetY holds the negated top edge, so y -= offsetY below adds the ImageView's
                // top and top padding.
                offsetY = (-this.imageView.getTop()) - this.imageView.getPaddingTop();
            } else {
                scale = ((float) viewWidth) / ((float) this.backgroundFace.getWidth());
                offsetX = 0;
                // Here the scale fits the width, the bitmap overflows vertically, and this offset
                // subtracts half of that overflow from y.
                offsetY = ((-this.imageView.getTop()) - this.imageView.getPaddingTop()) - ((int) ((((float) viewHeight) - (((float) this.backgroundFace.getHeight()) * scale)) / 2.0f));
            }
            // Angle in degrees of the line from leftEye to rightEye, with y flipped since screen y
            // grows downward. For example, leftEye (100, 200) and rightEye (200, 100) give
            // atan2(100, 100) = 45.
            float angle = (float) ((Math.atan2((double) (this.landmarks.leftEye.y - this.landmarks.rightEye.y), (double) (this.landmarks.rightEye.x - this.landmarks.leftEye.x)) * 180.0d) / Math.PI);
            for (int i = 0; i < childCount; i++) {
                // Every child must be a FaceLocatingView, or this cast throws.
                FaceLocatingView child = (FaceLocatingView) getChildAt(i);
                // Gone markers are neither rotated nor placed.
                if (child.getVisibility() != View.GONE) {
                    child.setAngle(angle);
                    Point fieldPoint = child.getType().getFieldPoint(this.landmarks);
                    int x = (int) (((float) fieldPoint.x) * scale);
                    int y = (int) (((float) fieldPoint.y) * scale);
                    x += offsetX + this.imageView.getLeft() + this.imageView.getPaddingLeft();
                    y -= offsetY;
                    Point markCenter = child.getMarkCenter();
                    // Shifting by getMarkCenter puts the centre of the marker image, not the
                    // view's corner, on the landmark point.
                    child.layout(x - markCenter.x, y - markCenter.y, (x - markCenter.x) + child.getMeasuredWidth(), (y - markCenter.y) + child.getMeasuredHeight());
                }
            }
        }
    }

    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // Every child, however it is added, gets a drag listener bound to this layout.
        child.setOnTouchListener(new FaceDragListener(this));
    }

    public Bitmap getBackgroundFace() {
        return this.backgroundFace;
    }

    /**
     * Needs landmarks from initViews first.
     */
    public Point getMarkerPoint(FaceLocatingView.MarkerType type) {
        return type.getFieldPoint(this.landmarks);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int N = getChildCount();
        for (int i = 0; i < N; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != View.GONE) {
                // Every visible child gets the same fixed spec values, not ones derived from this
                // layout's own specs.
                v.measure(-2, -2);
            }
        }
    }
}
