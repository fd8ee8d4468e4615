/*
 * Handles the frame editor's text input panel. New text is added to the frame view, or an edited
 * text view is selected and redrawn, and in both cases the text settings are shown. Closing the
 * panel hides it, tells it that it is no longer shown and brings back the frame editor header.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.view.View;

import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.frame.FrameEditView;
import com.dranebex.photoeditor.module.text.DrawEditTextLayout;
import com.dranebex.photoeditor.module.text.DrawTextView;
import app.photo.editor.module.text.TextData;

public final class FrameTextListener implements DrawEditTextLayout.EditTextListener {
    public final FrameEditActivity activity;

    public FrameTextListener(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddTextData(TextData textData) {
        FrameEditView fevFramePhoto = (FrameEditView) activity._$_findCachedViewById(R.id.fevFramePhoto);
        fevFramePhoto.addText(textData);
        activity.setTextSettingVisible(true);
    }

    @Override
    public void onUpdateTextData(TextData textData, DrawTextView textView) {
        // The edited view is marked selected and redrawn with postInvalidate, which may be called
        // off the UI thread.
        if (textView != null) {
            textView.setEditSelected(true);
        }
        if (textView != null) {
            textView.postInvalidate();
        }
        FrameEditView fevFramePhoto = (FrameEditView) activity._$_findCachedViewById(R.id.fevFramePhoto);
        // This runs even when textView is null, so the frame view is then handed null as its
        // current text view.
        fevFramePhoto.setCurrentTextView(textView);
        activity.setTextSettingVisible(true);
    }

    @Override
    public void onHidden() {
        DrawEditTextLayout dlFrameTextContainer = (DrawEditTextLayout) activity._$_findCachedViewById(R.id.dlFrameTextContainer);
        dlFrameTextContainer.setVisibility(View.GONE);
        ((DrawEditTextLayout) activity._$_findCachedViewById(R.id.dlFrameTextContainer)).onShow(false);
        activity._$_findCachedViewById(R.id.rlHeaderFrameEdit).setVisibility(View.VISIBLE);
        activity.currentPanel = -1;
    }
}
