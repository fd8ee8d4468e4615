package app.common.ui.tint;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import app.photo.editor.util.ViewUtils;

/**
 * Tints an icon button with a colour resource (white when it can be used, grey when not).
 */
public final class TintHelper {

    private TintHelper() {
    }

    /**
     * name is the button's id name, as the callers spell it.
     */
    public static void tint(ImageView view, String name, int colorRes) {
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(ViewUtils.getColor(colorRes)));
    }
}
