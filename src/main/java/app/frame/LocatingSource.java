package app.frame;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.dranebex.photoeditor.activity.FaceLocatingActivity;

import app.face.detect.FaceFinder;
import image.warp.FaceLandmarks;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Finds the face in the activity's photo and emits its landmarks in the photo's pixels. The
 * detector gives only the eyes' midpoint and distance, so the mouth is put one eye distance below
 * the eyes and the chin 1.7 below. With no face found, the markers start on a face-sized guess in
 * the photo's upper middle, for the user to drag into place.
 */
public final class LocatingSource<T> implements ObservableOnSubscribe<FaceLandmarks> {

    public final FaceLocatingActivity activity;

    public LocatingSource(FaceLocatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void subscribe(ObservableEmitter<FaceLandmarks> emitter) {
        Bitmap photo = activity.faceBitmap;
        FaceFinder finder = new FaceFinder();
        finder.detectFaceFromBitmap(photo);
        FaceDetector.Face face = finder.findClosestFace();
        PointF mid = new PointF(photo.getWidth() / 2f, photo.getHeight() * 0.4f);
        float eyeDistance = photo.getWidth() / 4f;
        if (face != null) {
            face.getMidPoint(mid);
            eyeDistance = face.eyesDistance();
        }
        FaceLandmarks landmarks = new FaceLandmarks();
        landmarks.leftEye.set((int) (mid.x - eyeDistance / 2), (int) mid.y);
        landmarks.rightEye.set((int) (mid.x + eyeDistance / 2), (int) mid.y);
        landmarks.mouth.set((int) mid.x, (int) (mid.y + eyeDistance));
        landmarks.chin.set((int) mid.x, (int) (mid.y + eyeDistance * 1.7f));
        // the aging filter sizes its blurs by this
        landmarks.scale = photo.getWidth();
        emitter.onNext(landmarks);
    }
}
