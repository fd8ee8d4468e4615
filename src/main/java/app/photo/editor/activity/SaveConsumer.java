package app.photo.editor.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.CollagePhotoActivity;
import com.dranebex.photoeditor.activity.SharePhotoActivity;

import app.billing.ImageUtils;
import io.reactivex.functions.Consumer;

/**
 * The collage is saved: Back leaves without asking, the share screen opens, the caller (the
 * picker) learns that a collage was made, and the gallery learns of the new file. An empty path
 * (nothing written) only shows a toast.
 */
public final class SaveConsumer implements Consumer<String> {
    public final CollagePhotoActivity activity;

    public SaveConsumer(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String path) {
        activity._$_findCachedViewById(R.id.pbCollage).setVisibility(View.GONE);
        if (TextUtils.isEmpty(path)) {
            ImageUtils.show(R.string.editor_save_fail);
            return;
        }
        activity.exitConfirmed = true;
        SharePhotoActivity.Companion.start(activity, path);
        activity.setResult(Activity.RESULT_OK);
        ImageUtils.scanFile(path);
    }
}
