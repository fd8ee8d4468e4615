/*
 * Turns text typed in the DrawEditTextLayout into DrawTextView overlays and keeps the mirror's
 * current text in step with them. Each view gets its own listener that holds the TextData it was
 * created with.
 */
package app.frame;

import android.widget.RelativeLayout;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.MirrorPhotoActivity;
import com.dranebex.photoeditor.module.text.DrawEditTextLayout;
import com.dranebex.photoeditor.module.text.DrawTextView;

import app.photo.editor.module.text.TextData;

/**
 * The typed text of the mirror screen: a new text becomes a DrawTextView over the mirror image
 * (and in its export); a tap selects it for the settings panel, a double tap edits it.
 */
public final class TextEditListener implements DrawEditTextLayout.EditTextListener {
    public final MirrorPhotoActivity activity;

    public TextEditListener(MirrorPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddTextData(final TextData textData) {
        DrawTextView textView = new DrawTextView(activity, textData);
        textView.setOnDrawTextChangeListener(new DrawTextView.OnDrawTextChangeListener() {
            @Override
            public void onDelete(DrawTextView view) {
                // The captured textData is passed, not data read from the view, so the pair
                // removed is the pair added in onAddTextData.
                if (activity.mirrorView != null) {
                    activity.mirrorView.removeText(textData, view);
                }
                ((RelativeLayout) activity._$_findCachedViewById(R.id.rlMirrorContainer)).removeView(view);
                activity.updateVipBadge();
                activity.setTextSettingVisible(false);
            }

            @Override
            public void onSingleTap(DrawTextView view) {
                if (activity.mirrorView != null) {
                    activity.mirrorView.setCurrentTextView(view);
                }
                activity.setTextSettingVisible(true);
            }

            @Override
            public void onDoubleTap(TextData data, DrawTextView view) {
                // The view is made current, then its data is loaded into the edit layout for
                // retyping.
                if (activity.mirrorView != null) {
                    activity.mirrorView.setCurrentTextView(view);
                }
                ((DrawEditTextLayout) activity._$_findCachedViewById(R.id.dlEditContainer)).updateText(data, view);
                activity.setEditTextVisible(true);
            }
        });
        // The new view starts selected and becomes the mirror's current text, so settings apply to
        // it at once.
        textView.setEditSelected(true);
        ((RelativeLayout) activity._$_findCachedViewById(R.id.rlMirrorContainer)).addView(textView);
        // Without a mirror view, the text still shows in the container but is not registered with
        // the mirror.
        if (activity.mirrorView != null) {
            activity.mirrorView.addText(textData, textView);
            activity.mirrorView.setCurrentTextView(textView);
        }
        activity.setTextSettingVisible(true);
    }

    @Override
    public void onUpdateTextData(TextData textData, DrawTextView textView) {
        // A null view skips the redraw but is still passed to setCurrentTextView.
        if (textView != null) {
            textView.setEditSelected(true);
            textView.postInvalidate();
        }
        if (activity.mirrorView != null) {
            activity.mirrorView.setCurrentTextView(textView);
        }
        activity.setTextSettingVisible(true);
    }

    @Override
    public void onHidden() {
        // Only an open edit panel is closed, so hiding an already hidden layout does nothing here.
        if (activity.isEditTextShown) {
            activity.setEditTextVisible(false);
        }
    }
}
