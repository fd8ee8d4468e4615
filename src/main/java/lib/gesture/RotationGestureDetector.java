package lib.gesture;

import android.view.MotionEvent;

/**
 * Reads a two-finger twist from the touch events it is fed: on each move it sets rotationDegrees
 * to the turn since the previous move (clockwise positive, as Matrix.postRotate takes it) and
 * tells the listener.
 */
public class RotationGestureDetector {
    public float rotationDegrees;

    private final SimpleOnRotationListener listener;
    private float lastAngle;
    private boolean rotating;

    public RotationGestureDetector(SimpleOnRotationListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = angle(event);
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() > 1) {
                    float angle = angle(event);
                    float delta = angle - lastAngle;
                    // The angle jumps by 360 where atan2 wraps around.
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    rotationDegrees = delta;
                    lastAngle = angle;
                    listener.onRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                break;
            default:
                break;
        }
        return true;
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public static class SimpleOnRotationListener {
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            return false;
        }
    }
}
