package app.photo.editor.module.text;

import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * A gradient fill: its kind and colours. It keeps two rectangles, one for a preview (a picker
 * item, the collage background) and one for the text box being drawn, so one instance can back a
 * picker item and a text at the same time.
 */
public class GradientData {
    /** No gradient: whatever holds it draws as if it had none. */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_HORIZONTAL = 1;
    public static final int TYPE_VERTICAL = 2;
    public static final int TYPE_DIAGONAL = 3;
    public static final int TYPE_RADIAL = 4;

    public int type;
    public int[] colors;

    private final RectF rect = new RectF();
    private final RectF drawRect = new RectF();

    public GradientData(int type, int... colors) {
        this.type = type;
        this.colors = colors;
    }

    public void setRectInfo(float left, float top, int width, int height) {
        rect.set(left, top, left + width, top + height);
    }

    public Shader getGradientShader() {
        return createShader(rect);
    }

    public void setRectDrawInfo(float left, float top, int width, int height) {
        drawRect.set(left, top, left + width, top + height);
    }

    public Shader getDrawGradientShader() {
        return createShader(drawRect);
    }

    private Shader createShader(RectF r) {
        if (type == TYPE_NONE || colors == null || colors.length < 2) {
            return null;
        }
        switch (type) {
            case TYPE_VERTICAL:
                return new LinearGradient(r.left, r.top, r.left, r.bottom, colors, null, Shader.TileMode.CLAMP);
            case TYPE_DIAGONAL:
                return new LinearGradient(r.left, r.top, r.right, r.bottom, colors, null, Shader.TileMode.CLAMP);
            case TYPE_RADIAL:
                return new RadialGradient(r.centerX(), r.centerY(), Math.max(1f, Math.max(r.width(), r.height()) / 2f),
                        colors, null, Shader.TileMode.CLAMP);
            default:
                return new LinearGradient(r.left, r.top, r.right, r.top, colors, null, Shader.TileMode.CLAMP);
        }
    }
}
