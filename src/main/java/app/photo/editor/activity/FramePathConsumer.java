package app.photo.editor.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.CollagePhotoActivity;
import com.dranebex.photoeditor.module.frame.PhotoFrameView;

import io.reactivex.functions.Consumer;

/**
 * Shows the frame the loader put in activity.backgroundBitmap over the collage and hands it to
 * the collage for saving. Each view gets its own copy, since the loader recycles the bitmap when
 * the next frame comes.
 */
public final class FramePathConsumer implements Consumer<Boolean> {
    public final CollagePhotoActivity activity;

    public FramePathConsumer(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean loaded) {
        Bitmap frame = activity.backgroundBitmap;
        if (frame == null || activity.collageView == null) {
            return;
        }
        PhotoFrameView frameView = (PhotoFrameView) activity._$_findCachedViewById(R.id.fvCollageFrame);
        frameView.setFrame(frame.copy(Bitmap.Config.ARGB_8888, false), activity.collageView.getDrawingAreaRect());
        frameView.setVisibility(View.VISIBLE);
        activity.collageView.setFrame(frame.copy(Bitmap.Config.ARGB_8888, false));
    }
}
