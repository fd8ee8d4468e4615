/*
 * Mutable holder for two eye points, a mouth point, a control point and an edge distance. The
 * constructor allocates every point so that coordinates can be written directly, and toString
 * prints all five values in one bracketed line.
 */
package image.warp;

import android.graphics.Point;

public class FaceLandmarkSnapshot {
    public Point controlPoint;
    public float edgeDistance;
    public Point leftEye;
    public Point mouth;
    public Point rightEye;

    public FaceLandmarkSnapshot() {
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
