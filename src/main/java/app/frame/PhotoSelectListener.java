package app.frame;

import com.dranebex.photoeditor.activity.AlbumActivity;

import app.sticker.PhotoAdapter;

/**
 * The album grid's listener: it leads the cells' clicks to the album screen.
 */
public final class PhotoSelectListener implements PhotoAdapter.Listener {
    public final AlbumActivity activity;

    public PhotoSelectListener(AlbumActivity activity) {
        this.activity = activity;
    }
}
