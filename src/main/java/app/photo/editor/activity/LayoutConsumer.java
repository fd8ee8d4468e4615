package app.photo.editor.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.CollagePhotoActivity;
import com.dranebex.photoeditor.module.collage.CollageView;

import app.frame.CollagePhotoListener;
import io.reactivex.functions.Consumer;

/**
 * Builds the collage view from the decoded photos, under the stickers and texts of the container.
 * The view keeps copies, so the decoded photos are recycled.
 */
public final class LayoutConsumer implements Consumer<Bitmap[]> {
    public final CollagePhotoActivity activity;

    public LayoutConsumer(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap[] bitmaps) {
        activity._$_findCachedViewById(R.id.pbCollage).setVisibility(View.GONE);
        // No photo could be read: there is nothing to build a collage of.
        if (bitmaps.length == 0) {
            return;
        }
        activity.collageView = new CollageView(activity, activity.screenWidth, activity.screenHeight, bitmaps, activity.freestyleMode);
        RelativeLayout container = (RelativeLayout) activity._$_findCachedViewById(R.id.rlCollageContainer);
        container.addView(activity.collageView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        activity.collageView.setCollageViewListener(new CollagePhotoListener(activity));
        activity.collageView.setSeekBarSize((SeekBar) activity._$_findCachedViewById(R.id.sbBlur));
        if (bitmaps.length == 1) {
            activity.setupSingleImageLayout();
        }
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
    }
}
