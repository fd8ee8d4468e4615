package app.frame;

import com.dranebex.photoeditor.activity.LayerActivity;
import com.dranebex.photoeditor.activity.LayerSizeSelectActivity;

import app.core.main.dialog.CustomSizeDialog;

/**
 * Opens the layer canvas at the size typed in the custom-size dialog.
 */
public final class CustomSizeListener implements CustomSizeDialog.OnCustomSizeListener {

    public final LayerSizeSelectActivity activity;

    public CustomSizeListener(LayerSizeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSize(int width, int height) {
        LayerActivity.start(activity, width, height);
    }
}
