package app.frame;

import com.dranebex.photoeditor.R;

import android.widget.ImageView;

import com.dranebex.photoeditor.activity.FaceLocatingActivity;
import com.dranebex.photoeditor.module.aging.widget.FaceLocatingLayout;

import kotlin.jvm.internal.Ref;

/**
 * Once the photo is laid out, places the markers over it: hands the face bitmap, the photo view
 * and the landmarks to the locating layout. layoutCount counts the layout passes; after two it
 * removes itself.
 */
public final class LocatingLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    public final FaceLocatingActivity activity;
    public final Ref.IntRef layoutCount;

    public LocatingLayoutListener(FaceLocatingActivity activity, Ref.IntRef layoutCount) {
        this.activity = activity;
        this.layoutCount = layoutCount;
    }

    @Override
    public final void onGlobalLayout() {
        FaceLocatingLayout locatingLayout = (FaceLocatingLayout) activity._$_findCachedViewById(R.id.flLocatingLayout);
        if (layoutCount.element == 0) {
            locatingLayout.initViews(activity.faceBitmap, (ImageView) activity._$_findCachedViewById(R.id.ivFacePhoto), activity.faceResult);
        }
        // The first placement reads the markers' mark centres before they are laid out, so one
        // more pass puts them right.
        if (layoutCount.element++ < 2) {
            locatingLayout.requestLayout();
        } else {
            locatingLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
