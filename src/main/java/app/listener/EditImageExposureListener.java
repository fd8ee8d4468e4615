package app.listener;

import com.dranebex.photoeditor.activity.EditImageActivity;
import com.dranebex.photoeditor.module.editor.DoubleExposureLayout;

/**
 * Lets the double exposure panel reach the photo editor screen.
 */
public final class EditImageExposureListener implements DoubleExposureLayout.ExposureListener {
    public final EditImageActivity activity;

    public EditImageExposureListener(EditImageActivity activity) {
        this.activity = activity;
    }
}
