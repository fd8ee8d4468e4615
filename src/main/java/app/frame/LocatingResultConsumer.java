package app.frame;

import com.dranebex.photoeditor.activity.FaceLocatingActivity;

import app.oldphoto.FaceManager;
import image.warp.FaceLandmarks;
import io.reactivex.functions.Consumer;

/**
 * Hands the located face to the screen and to FaceManager, which the aging filter reads. Both hold
 * the one object the markers move, so a dragged marker reaches the filter as well.
 */
public final class LocatingResultConsumer implements Consumer<FaceLandmarks> {

    public final FaceLocatingActivity activity;

    public LocatingResultConsumer(FaceLocatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(FaceLandmarks landmarks) {
        FaceManager faceManager = FaceManager.getInstance(activity);
        faceManager.faceTracker = landmarks;
        faceManager.faceLocation = landmarks;
        FaceLocatingActivity.onRecognizeSuccess(activity, landmarks);
    }
}
