/*
 * Takes the path a save run emits and finishes the save. It hides the progress bar first, then
 * acts only on a non-empty path.
 */
package app.frame;

import android.text.TextUtils;
import android.view.View;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.activity.SharePhotoActivity;

import app.billing.ImageUtils;
import io.reactivex.functions.Consumer;

/**
 * A written photo is marked saved and opened in the share screen.
 */
public final class FrameSaveObserver implements Consumer<String> {
    public final FrameEditActivity activity;

    public FrameSaveObserver(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String path) {
        activity._$_findCachedViewById(R.id.pbFrameEdit).setVisibility(View.GONE);
        // An empty string means the PNG could not be written, and null is treated the same way, so
        // nothing is marked saved, scanned or shared.
        if (!TextUtils.isEmpty(path)) {
            activity.saved = true;
            ImageUtils.scanFile(path);
            SharePhotoActivity.Companion.start(activity, path);
        }
    }
}
