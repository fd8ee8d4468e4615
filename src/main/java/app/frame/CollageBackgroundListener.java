package app.frame;

import app.photo.editor.activity.BackgroundListConsumer;
import app.sticker.BackgroundAdapter;

/**
 * Joins the background list to the collage screen: the list's clicks reach the screen through
 * host.activity.
 */
public final class CollageBackgroundListener implements BackgroundAdapter.BackgroundListener {
    public final BackgroundListConsumer host;

    public CollageBackgroundListener(BackgroundListConsumer host) {
        this.host = host;
    }
}
