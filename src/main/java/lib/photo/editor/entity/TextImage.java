package lib.photo.editor.entity;

import android.graphics.Bitmap;

/**
 * A picture that can fill the letters of a text, with the asset path it was read from.
 */
public class TextImage {
    public final String path;
    public final Bitmap bitmap;

    public TextImage(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }
}
