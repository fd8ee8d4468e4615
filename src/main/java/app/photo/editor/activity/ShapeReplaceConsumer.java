package app.photo.editor.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.CollagePhotoActivity;

import io.reactivex.functions.Consumer;

/**
 * The new photo of the selected cell goes into it; the view owns it from now on.
 */
public final class ShapeReplaceConsumer implements Consumer<Bitmap> {
    public final CollagePhotoActivity activity;

    public ShapeReplaceConsumer(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap bitmap) {
        activity._$_findCachedViewById(R.id.pbCollage).setVisibility(View.GONE);
        if (activity.collageView != null) {
            activity.collageView.replaceShapeBitmap(bitmap);
        }
        activity.updateSaveVipBadge();
    }
}
