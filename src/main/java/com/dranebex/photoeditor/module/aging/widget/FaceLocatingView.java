/*
 * Draggable marker for one face landmark: a marker image, a title, and a zoom container holding a
 * FaceZoomView that shows the photo around the landmark. The MarkerType read from the XML
 * attribute picks the images and which landmark point is used. The parent layout rotates the
 * marker with setAngle and places it using getMarkCenter, and setMoved scales the zoom container
 * in or out. Bitmap and point queries are forwarded to the parent, which must be a
 * FaceMarkerProvider.
 */
package com.dranebex.photoeditor.module.aging.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranebex.photoeditor.R;

import image.warp.FaceLandmarks;
import app.face.touch.FaceMarkerProvider;

public class FaceLocatingView extends LinearLayout implements FaceMarkerProvider {


    /**
     * Current rotation in view degrees (the negated angle); the next rotation starts from it, so
     * the image turns from where it was.
     */
    public float lastAngle;
    public ImageView markerImage;
    public FaceZoomView zoomView;
    public View zoomContainer;
    /**
     * Last value given to setMoved, so the zoom animation runs only when the state changes.
     */
    public boolean moved;
    public ImageView zoomImage;
    public MarkerType type;

    public FaceLocatingView(Context context) {
        this(context, null);
    }

    /**
     * Must be inflated with attributes: type is read only from them and is dereferenced right
     * after the if.
     */
    public FaceLocatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_locating_view, this);
        this.markerImage = (ImageView) findViewById(R.id.marker_view_iv);
        this.zoomImage = (ImageView) findViewById(R.id.marker_view_iv_zoom);
        ImageView loopView = (ImageView) findViewById(R.id.marker_view_iv_loop);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FaceLocatingView);
            // Index 0 of the FaceLocatingView styleable. A missing attribute gives 0, which is
            // leftEye, and values outside 0 to 3 throw in getType.
            this.type = MarkerType.getType(a.getInt(0, 0));
            a.recycle();
        }
        loopView.setImageResource(this.type.loopRes);
        this.markerImage.setImageResource(this.type.markRes);
        this.zoomImage.setImageResource(this.type.markRes);
        this.zoomView = (FaceZoomView) findViewById(R.id.marker_view_zoom);
        // The zoom view asks this view for points, and this view forwards the questions to its
        // parent.
        this.zoomView.init(this.type, this);
        TextView title = (TextView) findViewById(R.id.marker_tv);
        // The MarkerType constructor always sets textRes to 0, so the title is hidden.
        // INVISIBLE keeps its space in the layout.
        if (this.type.textRes > 0) {
            title.setText(this.type.textRes);
        } else {
            title.setVisibility(View.INVISIBLE);
        }
        this.zoomContainer = findViewById(R.id.marker_zoom_container);
    }

    /**
     * The zoom view is redrawn along with this view, so the zoomed content follows the marker.
     */
    public void invalidate() {
        super.invalidate();
        if (this.zoomView != null) {
            this.zoomView.invalidate();
        }
    }

    /**
     * Both images get the same rotation, so the zoomed marker matches the main one; the layout
     * calls this on every layout pass.
     */
    public void setAngle(float angle) {
        this.markerImage.startAnimation(createRotateAnimation(angle));
        this.zoomImage.startAnimation(createRotateAnimation(angle));
        // Android rotates clockwise for positive degrees, while the layout's angle is measured
        // with y flipped. So an angle of 45 turns the images to -45, which is counterclockwise and
        // matches a line rising to the right.
        this.lastAngle = -angle;
    }

    /**
     * Starting from lastAngle instead of 0 keeps earlier rotations from stacking.
     */
    public final RotateAnimation createRotateAnimation(float angle) {
        // A pivot of 0.5 of its own size makes the image turn about its own centre. A duration of 0 plus fill-after makes the rotation apply at once and stay.
        RotateAnimation rotateAnimation = new RotateAnimation(this.lastAngle, -angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(0);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setFillEnabled(true);
        return rotateAnimation;
    }

    public FaceLocatingView(Context context, AttributeSet attrs, int defStyle) {
        this(context, null);
    }

    /**
     * The parent must implement FaceMarkerProvider, or this cast throws ClassCastException;
     * FaceLocatingLayout does.
     */
    public Bitmap getBackgroundFace() {
        return ((FaceMarkerProvider) getParent()).getBackgroundFace();
    }

    public Point getMarkerPoint(MarkerType type) {
        return ((FaceMarkerProvider) getParent()).getMarkerPoint(type);
    }

    /**
     * On a change from false to true, the container is shown and scaled from 0 to 1. On a change
     * from true to false, it shrinks to 0 and fill-after keeps it at scale 0 while it stays
     * VISIBLE. Repeating the same value only updates the field.
     */
    public void setMoved(boolean moved) {
        if (moved && !this.moved) {
            this.zoomContainer.setVisibility(View.VISIBLE);
            // Pivot at the container's horizontal centre and 85% of the way down its parent's
            // height, over 300 ms.
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_PARENT, 0.85f);
            animation.setFillAfter(true);
            animation.setDuration(300);
            this.zoomContainer.startAnimation(animation);
        } else if (this.moved && !moved) {
            ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_PARENT, 0.85f);
            animation.setFillAfter(true);
            animation.setDuration(300);
            this.zoomContainer.startAnimation(animation);
        }
        this.moved = moved;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int N = getChildCount();
        for (int i = 0; i < N; i++) {
            getChildAt(i);
            MeasureSpec.makeMeasureSpec(0, 0);
        }
    }

    public MarkerType getType() {
        return this.type;
    }

    /**
     * A point in this view's coordinates: half the measured width across, and the marker image's
     * vertical centre down. The layout subtracts it so that point lands on the landmark.
     */
    public Point getMarkCenter() {
        return new Point(getMeasuredWidth() / 2, this.markerImage.getTop() + (this.markerImage.getMeasuredHeight() / 2));
    }


    /**
     * Reports the marker image's visible rectangle in screen coordinates instead of this view's
     * bounds, so hit tests that use it cover only the marker image.
     */
    public void getHitRect(Rect outRect) {
        this.markerImage.getGlobalVisibleRect(outRect);
    }

    /**
     * One kind per face landmark. Each instance returns its own point from FaceLandmarks; chin
     * uses chin.
     */
    public static abstract class MarkerType {
        public static final MarkerType leftEye;
        public static final MarkerType rightEye;
        public static final MarkerType mouth;
        public static final MarkerType chin;


        /**
         * markRes sets the marker and its zoomed copy. loopRes feeds the loop image and
         * FaceZoomView's loop bitmap, and maskRes gives the shape and size of the zoomed area.
         */
        public final int markRes;
        public final int loopRes;
        public final int maskRes;
        public final int textRes;


        /**
         * Picks the landmark this type follows; the point is in bitmap pixels and the layout
         * scales it to the screen.
         */
        public abstract Point getFieldPoint(FaceLandmarks faceLandmarks);

        static {

            // All four types share the same mask and loop drawables; only the marker image and the
            // landmark differ, and both eyes use one image.
            leftEye = new MarkerType(R.drawable.ic_locating_eye, R.drawable.ic_loupe_mask, R.drawable.ic_loupe_overlay) {
                public Point getFieldPoint(FaceLandmarks landmarks) {
                    return landmarks.leftEye;
                }
            };

            rightEye = new MarkerType(R.drawable.ic_locating_eye, R.drawable.ic_loupe_mask, R.drawable.ic_loupe_overlay) {
                @Override
                public Point getFieldPoint(FaceLandmarks landmarks) {
                    return landmarks.rightEye;
                }
            };

            mouth = new MarkerType(R.drawable.ic_locating_mouth, R.drawable.ic_loupe_mask, R.drawable.ic_loupe_overlay) {
                @Override
                public Point getFieldPoint(FaceLandmarks landmarks) {
                    return landmarks.mouth;
                }
            };

            chin = new MarkerType(R.drawable.ic_locating_chin, R.drawable.ic_loupe_mask, R.drawable.ic_loupe_overlay) {
                @Override
                public Point getFieldPoint(FaceLandmarks landmarks) {
                    return landmarks.chin;
                }
            };
        }


        public MarkerType(int markRes, int maskRes, int loopRes) {
            textRes = 0;
            this.markRes = markRes;
            this.loopRes = loopRes;
            this.maskRes = maskRes;
        }

        /**
         * Maps the XML value 0 to leftEye, 1 to rightEye, 2 to chin and 3 to mouth, which is not
         * the order the constants are declared in. Any other value throws.
         */
        public static MarkerType getType(int idx) {
            switch (idx) {
                case 0:
                    return leftEye;
                case 1:
                    return rightEye;
                case 2:
                    return chin;
                case 3:
                    return mouth;
                default:
                    throw new RuntimeException("Invalid value");
            }
        }

    }
}
