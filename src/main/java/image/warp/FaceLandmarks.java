package image.warp;

import android.graphics.Point;

/**
 * All points start at (0,0) and edgeDistance starts at 0. toString uses short keys.
 */
public class FaceLandmarks {
    public Point controlPoint;
    public float edgeDistance;
    public Point leftEye;
    public Point mouth;
    public Point rightEye;

    public FaceLandmarks() {
       new Point();
       new Point();
       new Point();
       new Point();
       leftEye = new Point();
       rightEye = new Point();
       mouth = new Point();
       controlPoint = new Point();
    }

    @Override
    public String toString() {
    	return "[cp=" + controlPoint + ", ed=" + edgeDistance + ", lep=" + leftEye + ", mp=" + mouth + ", rep=" + rightEye +"]";
    }
}
