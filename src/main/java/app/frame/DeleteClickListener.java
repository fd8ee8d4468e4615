/*
 * Calls the album's delete routine when at least one photo is selected.
 */
package app.frame;

import android.view.View;

import com.dranebex.photoeditor.activity.AlbumActivity;

import app.model.album.AlbumItem;

/**
 * The album's delete button: deletes the selected photos, if any.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final AlbumActivity activity;

    public DeleteClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        for (AlbumItem item : activity.photos) {
            if (item.selected) {
                // Returning at the first match calls deletePhoto at most once per click, however
                // many photos are selected; with none selected the click does nothing.
                AlbumActivity.deletePhoto(activity);
                return;
            }
        }
    }
}
