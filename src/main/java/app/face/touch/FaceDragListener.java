/*
 * Lets the user drag a face marker view. On a press inside the view it records the raw touch and
 * the marker's field point, on a move it shifts that point by the finger's travel, and on any
 * other action it clears the moved state. Each handled event brings the view to the front, redraws
 * it and requests a new layout.
 */
package app.face.touch;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.dranebex.photoeditor.module.aging.widget.FaceLocatingLayout;
import com.dranebex.photoeditor.module.aging.widget.FaceLocatingView;

public class FaceDragListener implements View.OnTouchListener {

    public int touchStartX;
    public int touchStartY;

    public int startFieldX;
    public int startFieldY;

    public Rect hitRect = new Rect();
    public final FaceLocatingLayout layout;

    public FaceDragListener(FaceLocatingLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        float coordX = e.getRawX();
        float coordY = e.getRawY();

        int x = (int) coordX;
        int y = (int) coordY;
        FaceLocatingView view = (FaceLocatingView) v;
        Point fieldPoint = view.getType().getFieldPoint(layout.landmarks);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {

            view.getHitRect(hitRect);

            if (!hitRect.contains(view.getLeft() + (int) e.getX(), view.getTop() + (int) e.getY())) {
                return false;
            }

            view.setMoved(true);

            touchStartX = x;
            touchStartY = y;

            startFieldX = fieldPoint.x;
            startFieldY = fieldPoint.y;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Raw screen coordinates keep the offset independent of the view's own position: start
            // point (50,80), press at (200,300) and move to (210,290) give (60,70).
            fieldPoint.x = startFieldX - touchStartX + x;
            fieldPoint.y = startFieldY - touchStartY + y;
        } else {
            view.setMoved(false);
        }

        view.bringToFront();
        view.invalidate();
        layout.requestLayout();

        return true;
    }
}
