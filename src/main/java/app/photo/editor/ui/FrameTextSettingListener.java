/*
 * Applies each style change from the text setting panel to the text that is current in the frame
 * edit view. Every callback reads the current DrawTextView's TextData, changes one or a few
 * fields, and then calls redraw. The background and border each keep colour and gradient
 * exclusive: setting one clears the other. Only the border colour and border gradient refresh the
 * save badge; border size does not.
 */
package app.photo.editor.ui;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.frame.FrameEditView;
import com.dranebex.photoeditor.module.text.DrawTextView;
import com.dranebex.photoeditor.module.text.TextSettingLayout;

import app.photo.editor.module.text.GradientData;
import app.photo.editor.module.text.TextData;

/**
 * Styles the frame editor's current text. Each change edits its TextData and redraws it; with no
 * current text it is dropped. A border makes saving need VIP, so border changes refresh the badge.
 */
public final class FrameTextSettingListener implements TextSettingLayout.TextSettingListener {
    public final FrameEditActivity activity;

    public FrameTextSettingListener(FrameEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Looked up on every call, so the panel always acts on whichever text is current at that
     * moment.
     */
    private DrawTextView currentText() {
        return ((FrameEditView) activity._$_findCachedViewById(R.id.fevFramePhoto)).getCurrentTextView();
    }

    /**
     * Returns null when no text is current, and every callback checks for that before writing.
     */
    private TextData currentData() {
        DrawTextView textView = currentText();
        return textView != null ? textView.getTextData() : null;
    }

    /**
     * Needs a current text; callers reach it only after currentData returned non-null. It passes
     * the view's own TextData back to setTextData and then calls update.
     */
    private void redraw() {
        DrawTextView textView = currentText();
        textView.setTextData(textView.getTextData());
        textView.update();
    }

    @Override
    public void onChangeColor(int color) {
        TextData data = currentData();
        if (data != null) {
            // Text colour goes through a setter, while many other fields are written directly on
            // the object.
            data.setTextColor(color);
            redraw();
        }
    }

    @Override
    public void onChangeGradient(GradientData gradient) {
        TextData data = currentData();
        if (data != null) {
            // The gradient is stored as a field, and the text colour is left as it was.
            data.gradient = gradient;
            redraw();
        }
    }

    @Override
    public void onChangeFont(String font) {
        TextData data = currentData();
        if (data != null) {
            data.setTextFont(font);
            redraw();
        }
    }

    @Override
    public void onChangeShadowColor(int color) {
        TextData data = currentData();
        if (data != null) {
            data.setShadowColor(color);
            redraw();
        }
    }

    @Override
    public void onChangeShadowRadius(float radius) {
        TextData data = currentData();
        if (data != null) {
            data.setShadowRadius(radius);
            redraw();
        }
    }

    @Override
    public void onChangeBgColor(int color) {
        TextData data = currentData();
        if (data != null) {
            // A plain colour clears the background gradient. A gradient sets the colour to 0
            // (transparent), so only one of the two is set at a time.
            data.backgroundColor = color;
            data.backgroundGradient = null;
            redraw();
        }
    }

    @Override
    public void onChangeBgGradient(GradientData gradient) {
        TextData data = currentData();
        if (data != null) {
            data.backgroundColor = 0;
            data.backgroundGradient = gradient;
            redraw();
        }
    }

    @Override
    public void onChangeBgHorizontalPadding(float padding) {
        TextData data = currentData();
        if (data != null) {
            data.paddingHorizontal = padding;
            redraw();
        }
    }

    @Override
    public void onChangeBgVerticalPadding(float padding) {
        TextData data = currentData();
        if (data != null) {
            data.paddingVertical = padding;
            redraw();
        }
    }

    @Override
    public void onChangeBgCorner(float corner) {
        TextData data = currentData();
        if (data != null) {
            data.cornerRadius = corner;
            redraw();
        }
    }

    @Override
    public void onChangeStrokeColor(int color) {
        TextData data = currentData();
        if (data != null) {
            data.strokeColor = color;
            redraw();
        }
    }

    @Override
    public void onChangeStrokeSize(float size) {
        TextData data = currentData();
        if (data != null) {
            data.strokeWidth = size;
            redraw();
        }
    }

    @Override
    public void onChangeBorderColor(int color) {
        TextData data = currentData();
        if (data != null) {
            // Same exclusive rule as the background pair, applied to the border.
            data.borderColor = color;
            data.borderGradient = null;
            redraw();
        }
        // Outside the null check, so the badge is refreshed even when no text is current.
        activity.updateSaveVipBadge();
    }

    @Override
    public void onChangeBorderGradient(GradientData gradient) {
        TextData data = currentData();
        if (data != null) {
            data.borderColor = 0;
            data.borderGradient = gradient;
            redraw();
        }
        activity.updateSaveVipBadge();
    }

    @Override
    public void onChangeBorderSize(float size) {
        TextData data = currentData();
        if (data != null) {
            // Unlike the border colour and gradient, a width change leaves the save badge alone.
            data.borderWidth = size;
            redraw();
        }
    }

    @Override
    public void onChangePaintBitmap(Bitmap bitmap) {
        TextData data = currentData();
        if (data != null) {
            data.setTextBitmap(bitmap);
            redraw();
        }
    }

    @Override
    public void onTextFormatBold() {
        TextData data = currentData();
        if (data != null) {
            data.setFormatBold();
            redraw();
        }
    }

    @Override
    public void onTextFormatItalic() {
        TextData data = currentData();
        if (data != null) {
            data.setFormatItalic();
            redraw();
        }
    }

    @Override
    public void onTextFormatRegular() {
        TextData data = currentData();
        if (data != null) {
            data.setFormatRegular();
            redraw();
        }
    }

    @Override
    public void onTextFormatUnderline() {
        TextData data = currentData();
        if (data != null) {
            data.setFormatUnderline();
            redraw();
        }
    }

    @Override
    public void onTextFormatDeleteLine() {
        TextData data = currentData();
        if (data != null) {
            data.setFormatDeleteline();
            redraw();
        }
    }
}
