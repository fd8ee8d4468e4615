/*
 * Lazily creates one shared FaceManager holding two FaceLandmarks objects; getInstance builds it
 * on the first call and returns that same object afterwards, and the constructor ignores the
 * Context.
 */
package app.oldphoto;

import android.content.Context;

import image.warp.FaceLandmarks;

public class FaceManager {
    public static FaceManager instance;
    public FaceLandmarks faceLocation = new FaceLandmarks();
    public FaceLandmarks faceTracker = new FaceLandmarks();

    public FaceManager(Context context) {

    }

    public static FaceManager getInstance(Context context) {
        if (instance == null) {
            instance = new FaceManager(context);
        }
        return instance;
    }

    public FaceLandmarks getFaceLocation() {
        return faceLocation;
    }

}
