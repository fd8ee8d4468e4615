/*
 * Mutable holder for two eye points, a mouth point, a chin point and a float scale. Because the
 * constructor allocates every point, callers can set coordinates without null checks. toString
 * uses the same format string as FaceLandmarkSnapshot.
 */
package image.warp;

import android.graphics.Point;

/**
 * All points start at (0,0) and scale starts at 0. toString uses short keys.
 */
public class FaceLandmarks {
    public Point chin;
    public float scale;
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
       chin = new Point();
    }

    @Override
    public String toString() {
    	return "[cp=" + chin + ", ed=" + scale + ", lep=" + leftEye + ", mp=" + mouth + ", rep=" + rightEye +"]";
    }
}
