package app.photo.editor.listener;

import com.dranebex.photoeditor.activity.EditImageActivity;
import com.dranebex.photoeditor.module.editor.AdjustSettingLayout;

/**
 * Lets the adjust panel reach the photo editor screen and its filter preview.
 */
public final class EditImageAdjustListener implements AdjustSettingLayout.AdjustSettingListener {
    public final EditImageActivity activity;

    public EditImageAdjustListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
