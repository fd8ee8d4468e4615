/*
 * Applies each text-setting change to the mirror's current text through one helper, edit. It reads
 * the view's TextData, lets a Change mutate it, writes it back and calls update. Background and
 * border each keep colour and gradient exclusive: setting one clears the other, with 0 for the
 * colour and null for the gradient.
 */
package app.frame;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;
import com.dranebex.photoeditor.module.text.DrawTextView;
import com.dranebex.photoeditor.module.text.TextSettingLayout;

import app.photo.editor.module.text.GradientData;
import app.photo.editor.module.text.TextData;

/**
 * Each setting changes the TextData of the mirror's current text, sets it back and redraws; with
 * no current text the change is dropped. Border picks also refresh the save badge (VIP).
 */
public final class TextSettingListener implements TextSettingLayout.TextSettingListener {
    public final MirrorPhotoActivity activity;

    /**
     * Describes one mutation step on a TextData; every lambda and method reference below fits this
     * type.
     */
    private interface Change {
        void apply(TextData data);
    }

    public TextSettingListener(MirrorPhotoActivity activity) {
        this.activity = activity;
    }

    private void edit(Change change) {
        // The current text is looked up at each call, so a change always reaches whichever text is
        // current at that moment.
        DrawTextView textView = activity.mirrorView != null ? activity.mirrorView.getCurrentTextView() : null;
        if (textView != null) {
            TextData data = textView.getTextData();
            change.apply(data);
            // The mutated data is set back before update, so the change applies whether
            // getTextData hands out the view's own object or a copy.
            textView.setTextData(data);
            textView.update();
        }
    }

    @Override
    public void onChangeColor(int color) {
        edit(data -> data.setTextColor(color));
    }

    @Override
    public void onChangeGradient(GradientData gradient) {
        edit(data -> data.gradient = gradient);
    }

    @Override
    public void onChangeFont(String font) {
        edit(data -> data.setTextFont(font));
    }

    @Override
    public void onChangeShadowColor(int color) {
        edit(data -> data.setShadowColor(color));
    }

    @Override
    public void onChangeShadowRadius(float radius) {
        edit(data -> data.setShadowRadius(radius));
    }

    @Override
    public void onChangeBgColor(int color) {
        edit(data -> {
            // A plain colour clears the background gradient, so the two never both apply.
            data.backgroundColor = color;
            data.backgroundGradient = null;
        });
    }

    @Override
    public void onChangeBgGradient(GradientData gradient) {
        edit(data -> {
            // Colour 0, which is fully transparent in ARGB, is stored next to the gradient.
            data.backgroundColor = 0;
            data.backgroundGradient = gradient;
        });
    }

    @Override
    public void onChangeBgHorizontalPadding(float padding) {
        edit(data -> data.paddingHorizontal = padding);
    }

    @Override
    public void onChangeBgVerticalPadding(float padding) {
        edit(data -> data.paddingVertical = padding);
    }

    @Override
    public void onChangeBgCorner(float corner) {
        edit(data -> data.cornerRadius = corner);
    }

    @Override
    public void onChangeStrokeColor(int color) {
        edit(data -> data.strokeColor = color);
    }

    @Override
    public void onChangeStrokeSize(float size) {
        edit(data -> data.strokeWidth = size);
    }

    @Override
    public void onChangeBorderColor(int color) {
        edit(data -> {
            data.borderColor = color;
            data.borderGradient = null;
        });
        // The badge is refreshed after edit returns, even when no text was current.
        activity.updateVipBadge();
    }

    @Override
    public void onChangeBorderGradient(GradientData gradient) {
        edit(data -> {
            data.borderColor = 0;
            data.borderGradient = gradient;
        });
        activity.updateVipBadge();
    }

    @Override
    public void onChangeBorderSize(float size) {
        edit(data -> data.borderWidth = size);
    }

    @Override
    public void onChangePaintBitmap(Bitmap bitmap) {
        edit(data -> data.setTextBitmap(bitmap));
    }

    @Override
    public void onTextFormatBold() {
        // These method references fit Change because each format setter takes no argument besides
        // the TextData itself.
        edit(TextData::setFormatBold);
    }

    @Override
    public void onTextFormatItalic() {
        edit(TextData::setFormatItalic);
    }

    @Override
    public void onTextFormatRegular() {
        edit(TextData::setFormatRegular);
    }

    @Override
    public void onTextFormatUnderline() {
        edit(TextData::setFormatUnderline);
    }

    @Override
    public void onTextFormatDeleteLine() {
        edit(TextData::setFormatDeleteline);
    }
}
