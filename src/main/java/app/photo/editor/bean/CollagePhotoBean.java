package app.photo.editor.bean;

import android.net.Uri;

/**
 * One photo of a collage: where it is read from, and whether a VIP-only filter is on it.
 */
public class CollagePhotoBean {
    public Uri uri;
    public boolean locked;

    public CollagePhotoBean(Uri uri) {
        this.uri = uri;
    }
}
