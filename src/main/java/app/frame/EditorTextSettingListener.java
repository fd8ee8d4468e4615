/*
 * Routes each change from the text settings panel to the text item currently selected in the photo
 * editor. Every styling handler takes the same path: it finds the editor view through the
 * activity, asks it for the current text view, edits that view's TextData, passes the data back
 * with setTextData and calls update to redraw. When the editor view or the selection is missing,
 * the change is dropped without error. The border and background handlers let only one of a solid
 * color or a gradient be set, and the two border handlers also refresh the activity's save badge.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.EditImageActivity;
import com.dranebex.photoeditor.module.editor.EditorView;
import com.dranebex.photoeditor.module.text.DrawTextView;
import com.dranebex.photoeditor.module.text.TextSettingLayout;
import app.photo.editor.module.text.GradientData;
import app.photo.editor.module.text.TextData;

public final class EditorTextSettingListener implements TextSettingLayout.TextSettingListener {
    /**
     * This is the activity that supplies the cached editor view and the save badge refresh, and
     * every handler reaches the editor through it.
     */
    public final EditImageActivity activity;

    public EditorTextSettingListener(EditImageActivity activity) {
        this.activity = activity;
    }

    /**
     * The font string goes into TextData as given, and no check is made here that it names an
     * available font.
     */
    @Override
    public void onChangeFont(String font) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        // Both lookups are null-guarded, so a missing editor view and an editor with no selected
        // text both give null, and the handler then does nothing.
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.setTextFont(font);
            // Storing the edited data back before update keeps the handler correct whether
            // getTextData returns the view's own object or a copy.
            drawTextView.setTextData(data);
            // Update comes last so the redraw reads the values just stored.
            drawTextView.update();
        }
    }

    /**
     * Only the solid text color is set here, and data.gradient is not cleared, unlike in the
     * border and background color handlers.
     */
    @Override
    public void onChangeColor(int color) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.setTextColor(color);
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    /**
     * The text gradient is assigned directly, null included, and the solid text color stays as it
     * was.
     */
    @Override
    public void onChangeGradient(GradientData gradient) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.gradient = gradient;
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    /**
     * The chosen bitmap is passed to TextData through its setter, and it is not copied or recycled
     * here.
     */
    @Override
    public void onChangePaintBitmap(Bitmap bitmap) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.setTextBitmap(bitmap);
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    /**
     * Only the border width changes, and the value is stored as given with no clamping.
     */
    @Override
    public void onChangeBorderSize(float borderSize) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            // borderWidth and strokeWidth are separate fields with their own callbacks, so changing
            // one leaves the other as it was.
            data.borderWidth = borderSize;
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    /**
     * Clearing borderGradient leaves only the solid color set, so choosing a gradient and then a
     * solid color ends with that color and a null gradient.
     */
    @Override
    public void onChangeBorderColor(int color) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.borderColor = color;
            data.borderGradient = null;
            drawTextView.setTextData(data);
            drawTextView.update();
        }
        // This call sits outside the null check, so the save badge is refreshed even when no text
        // is selected and nothing changed.
        activity.updateSaveVipBadge();
    }

    /**
     * This mirrors onChangeBorderColor: borderColor drops to 0 while the gradient is stored, so
     * only one border fill is set at a time.
     */
    @Override
    public void onChangeBorderGradient(GradientData gradient) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.borderColor = 0;
            data.borderGradient = gradient;
            drawTextView.setTextData(data);
            drawTextView.update();
        }
        // The badge is refreshed as it is for a solid border color, again whether or not a text
        // view was found.
        activity.updateSaveVipBadge();
    }

    /**
     * The text stroke width is kept apart from borderWidth, and the float is stored unchanged.
     */
    @Override
    public void onChangeStrokeSize(float f) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.strokeWidth = f;
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    /**
     * Stroke color has no gradient counterpart here, so nothing else is reset.
     */
    @Override
    public void onChangeStrokeColor(int color) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.strokeColor = color;
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    /**
     * Shadow radius and color go through TextData setters rather than direct field writes, and
     * each changes only its own value.
     */
    @Override
    public void onChangeShadowRadius(float f) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.setShadowRadius(f);
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    @Override
    public void onChangeShadowColor(int color) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.setShadowColor(color);
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    /**
     * The background corner radius is stored unchanged in cornerRadius.
     */
    @Override
    public void onChangeBgCorner(float corner) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.cornerRadius = corner;
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    /**
     * Horizontal and vertical padding have separate handlers and fields, so adjusting one never
     * moves the other.
     */
    @Override
    public void onChangeBgHorizontalPadding(float horizontalPadding) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.paddingHorizontal = horizontalPadding;
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    @Override
    public void onChangeBgVerticalPadding(float verticalPadding) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.paddingVertical = verticalPadding;
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    /**
     * Setting a solid background color clears backgroundGradient, which is the counterpart of
     * onChangeBgGradient.
     */
    @Override
    public void onChangeBgColor(int color) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.backgroundColor = color;
            data.backgroundGradient = null;
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    @Override
    public void onChangeBgGradient(GradientData gradient) {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            // Choosing a background gradient sets backgroundColor to 0; onChangeBgColor clears the gradient.
            data.backgroundColor = 0;
            // A null gradient here leaves backgroundColor at 0 and backgroundGradient null.
            data.backgroundGradient = gradient;
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    /**
     * The five format handlers only pass the request to the matching TextData method, and TextData
     * decides whether a style is toggled or replaces the others.
     */
    @Override
    public void onTextFormatRegular() {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.setFormatRegular();
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    @Override
    public void onTextFormatBold() {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.setFormatBold();
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    @Override
    public void onTextFormatItalic() {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.setFormatItalic();
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    @Override
    public void onTextFormatUnderline() {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.setFormatUnderline();
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }

    @Override
    public void onTextFormatDeleteLine() {
        EditorView evPhoto = (EditorView) activity._$_findCachedViewById(R.id.evPhoto);
        DrawTextView drawTextView = evPhoto != null ? evPhoto.getCurrentTextView() : null;
        if (drawTextView != null) {
            TextData data = drawTextView.getTextData();
            data.setFormatDeleteline();
            drawTextView.setTextData(data);
            drawTextView.update();
        }
    }
}
