package app.photo.editor.module.text;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * One text on a photo and its style. The text is drawn at (textX, textY) in its own coordinates
 * and placed on the picture by matrix. Around it lies a box, padded by paddingHorizontal and
 * paddingVertical, filled with backgroundColor or backgroundGradient and outlined with borderColor
 * or borderGradient (borderWidth wide); both share cornerRadius. The letters get an outline in
 * strokeColor (strokeWidth) and are filled with the text colour, the gradient or textBitmap.
 * A colour of 0 means none.
 */
public class TextData {
    public String text;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix matrix = new Matrix();
    public float textX;
    public float textY;

    public float paddingHorizontal = 20f;
    public float paddingVertical = 20f;
    public float cornerRadius;
    public int backgroundColor;
    public GradientData backgroundGradient;

    public int borderColor;
    public float borderWidth = 4f;
    public GradientData borderGradient;

    public int strokeColor;
    public float strokeWidth = 4f;

    /** Fill of the letters; it takes the place of the text colour while its type is not 0. */
    public GradientData gradient;
    /** Fill of the letters as a repeated picture, when no gradient is set. */
    public Bitmap textBitmap;

    public int shadowColor;
    public float shadowRadius = 5f;

    public TextData(String text, float textSize) {
        this.text = text;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
    }

    /** The bounds of the letters at the paint's size, with the baseline at 0. */
    public Rect getTextBoundText() {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /** A solid colour replaces a gradient or picture fill picked before it. */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        gradient = null;
        textBitmap = null;
    }

    /** A font family name, as Typeface.create takes it. */
    public void setTextFont(String font) {
        textPaint.setTypeface(Typeface.create(font, Typeface.NORMAL));
    }

    public void setTextBitmap(Bitmap bitmap) {
        textBitmap = bitmap;
        gradient = null;
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        applyShadow();
    }

    public void setShadowRadius(float radius) {
        shadowRadius = radius;
        applyShadow();
    }

    private void applyShadow() {
        if (shadowColor == 0 || shadowRadius <= 0) {
            textPaint.clearShadowLayer();
        } else {
            textPaint.setShadowLayer(shadowRadius, shadowRadius / 3f, shadowRadius / 3f, shadowColor);
        }
    }

    public void setFormatRegular() {
        textPaint.setFakeBoldText(false);
        textPaint.setTextSkewX(0f);
        textPaint.setUnderlineText(false);
        textPaint.setStrikeThruText(false);
    }

    public void setFormatBold() {
        textPaint.setFakeBoldText(true);
    }

    public void setFormatItalic() {
        textPaint.setTextSkewX(-0.25f);
    }

    public void setFormatUnderline() {
        textPaint.setUnderlineText(true);
    }

    public void setFormatDeleteline() {
        textPaint.setStrikeThruText(true);
    }
}
