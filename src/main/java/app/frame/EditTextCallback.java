/*
 * Connects the text entry layout to the photo editor. When new text is added, it builds a text
 * view sized to the editor's image area, adds it, and selects it. Later taps select the text
 * (single tap) or reopen it for editing (double tap), and delete removes it. Each path ends by
 * turning text setting mode on or off.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import com.dranebex.photoeditor.activity.EditImageActivity;
import com.dranebex.photoeditor.module.editor.EditorView;
import com.dranebex.photoeditor.module.text.DrawEditTextLayout;
import com.dranebex.photoeditor.module.text.DrawTextView;

import app.photo.editor.module.text.TextData;

public final class EditTextCallback implements DrawEditTextLayout.EditTextListener {

  public final EditImageActivity activity;

  public EditTextCallback(EditImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onHidden() {
    // Closing the entry layout leaves text mode only if it is active, so toggleTextMode(false) is
    // not called twice.
    if (activity.inTextMode) {
      activity.toggleTextMode(false);
    }
  }

  @Override
  public void onAddTextData(TextData textData) {
    // The view is sized to the editor's image area at creation time, so it is laid out against the
    // current photo size.
    DrawTextView textView = new DrawTextView(activity, textData,
      ((EditorView) activity._$_findCachedViewById(R.id.evPhoto)).getAreaImageWidth(),
      ((EditorView) activity._$_findCachedViewById(R.id.evPhoto)).getAreaImageHeight());
    textView.setOnDrawTextChangeListener(new DrawTextView.OnDrawTextChangeListener() {
      @Override
      public void onSingleTap(DrawTextView textView) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        if (evPhoto != null) {
          evPhoto.setCurrentTextView(textView);
        }
        activity.toggleTextSettingMode(true);
      }

      @Override
      public void onDoubleTap(TextData textData, DrawTextView textView) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        if (evPhoto != null) {
          evPhoto.setCurrentTextView(textView);
        }
        ((DrawEditTextLayout) activity._$_findCachedViewById(R.id.dlEditorTextContainer)).updateText(textData, textView);
        activity.toggleTextMode(true);
      }

      @Override
      public void onDelete(DrawTextView textView) {
        EditorView evPhoto;
        if (textView != null) {
          evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
          if (evPhoto != null) {
            // textData here is the one captured when this text was first added, and it is the same
            // object that was passed to addText.
            evPhoto.removeText(textData, textView);
          }
        }
        // The save badge is refreshed even when textView is null, because the set of texts on the
        // photo may have changed.
        activity.updateSaveVipBadge();
        activity.toggleTextSettingMode(false);
      }
    });
    // The order matters: the view is marked selected, added, made current, and then the border and
    // settings are shown for it.
    textView.setEditSelected(true);
    EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
    if (evPhoto != null) {
      evPhoto.addText(textData, textView);
    }
    evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
    if (evPhoto != null) {
      evPhoto.setCurrentTextView(textView);
    }
    ((EditorView) activity._$_findCachedViewById(R.id.evPhoto)).showBorder(true);
    activity.toggleTextSettingMode(true);
  }

  @Override
  public void onUpdateTextData(TextData textData, DrawTextView textView) {
    if (textView != null) {
      textView.setEditSelected(true);
    }
    // postInvalidate makes the view redraw with the updated text data.
    if (textView != null) {
      textView.postInvalidate();
    }
    EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
    if (evPhoto != null) {
      evPhoto.setCurrentTextView(textView);
    }
    activity.toggleTextSettingMode(true);
  }
}
