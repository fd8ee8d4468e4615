/*
 * Supplies the point for each marker type and the face bitmap shown behind the markers.
 */
package app.face.touch;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.dranebex.photoeditor.module.aging.widget.FaceLocatingView;

public interface FaceMarkerProvider {
    Point getMarkerPoint(FaceLocatingView.MarkerType markerType);

    Bitmap getBackgroundFace();
}
