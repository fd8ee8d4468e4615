package app.photo.editor.ui;

import com.dranebex.photoeditor.activity.EditImageActivity;
import com.dranebex.photoeditor.module.editor.EditorView;

/**
 * Joins the photo editor screen and its EditorView: the view reaches the screen's buttons and
 * state through the listener it is given.
 */
public final class EditImageController {
    public final EditImageActivity activity;
    public final EditImageListener listener = new EditImageListener(this);

    public EditImageController(EditImageActivity activity) {
        this.activity = activity;
    }

    public static final class EditImageListener implements EditorView.OnEditViewListener {
        public final EditImageController controller;

        public EditImageListener(EditImageController controller) {
            this.controller = controller;
        }
    }
}
