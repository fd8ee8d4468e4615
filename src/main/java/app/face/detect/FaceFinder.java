/*
 * Runs Android's FaceDetector on an RGB_565 copy of a bitmap, keeping up to five faces and the
 * bitmap's centre, then picks the face nearest that centre. detectFaceFromBitmap must run first,
 * since findClosestFace reads the count, faces and centre it stores.
 */
package app.face.detect;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

public class FaceFinder {
    public int centerX;
    public int centerY;
    public FaceDetector.Face[] faces;
    public int faceCount;


    public void detectFaceFromBitmap(Bitmap mFaceBitmap) {

        try {
            // FaceDetector accepts only RGB_565 bitmaps, hence the copy, which is recycled once
            // the faces are found.
            Bitmap bitmap = mFaceBitmap.copy(Bitmap.Config.RGB_565, false);
            this.centerX = bitmap.getWidth() / 2;
            this.centerY = bitmap.getHeight() / 2;
            this.faces = new FaceDetector.Face[5];
            FaceDetector finder = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), this.faces.length);
            this.faceCount = finder.findFaces(bitmap, this.faces);
            bitmap.recycle();


        } catch (OutOfMemoryError oom) {
            // detection is skipped when the bitmap copy cannot be allocated
        }

    }


    /**
     * Returns the detected face whose mid point is nearer to the bitmap centre on both axes.
     */
    public final FaceDetector.Face findClosestFace() {
        if (this.faceCount <= 0 || faces == null || faces.length <= 0) {
            return null;
        }
        PointF closestMPoint;
        FaceDetector.Face closest = faces[0];
        closestMPoint = new PointF();
        faces[0].getMidPoint(closestMPoint);
        for (int i = 1; i < this.faceCount; i++) {
            PointF midPoint = new PointF();
            faces[i].getMidPoint(midPoint);
            // A face replaces the current pick only when it is strictly closer on both axes: with
            // centre (100,100), pick (130,105) and candidate (110,120), x improves but y does not,
            // so the pick stays.
            if (Math.abs(midPoint.x - ((float) this.centerX)) < Math.abs(closestMPoint.x - ((float) this.centerX)) && Math.abs(midPoint.y - ((float) this.centerY)) < Math.abs(closestMPoint.y - ((float) this.centerY))) {
                closest = faces[i];
                faces[i].getMidPoint(closestMPoint);
            }
        }
        if (closest.eyesDistance() >= 0.0f) {
            return closest;
        }
        return null;
    }
}
