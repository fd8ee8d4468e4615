/*
 * Handles a tap on one photo in the album grid, reaching the album screen through the adapter's
 * listener. In selection mode the tap flips that photo's selected flag, redraws only that row and
 * refreshes the action buttons. Otherwise it opens the share screen for the photo's file path.
 */
package app.sticker;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.frame.PhotoSelectListener;
import app.model.album.AlbumItem;
import com.dranebex.photoeditor.activity.AlbumActivity;
import com.dranebex.photoeditor.activity.SharePhotoActivity;

public final class AlbumItemClickListener implements View.OnClickListener {
    public final PhotoAdapter host;
    /**
     * Captured when the listener is built, so it must still index the same entry in the activity's
     * photos list when the tap arrives.
     */
    public final int position;

    public AlbumItemClickListener(PhotoAdapter photoAdapter, int position) {
        this.host = photoAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PhotoAdapter.Listener listener = this.host.listener;
        if (listener != null) {
            int itemPosition = this.position;
            // The cast requires the adapter's listener to be a PhotoSelectListener; any other
            // implementation throws ClassCastException here.
            AlbumActivity albumActivity = ((PhotoSelectListener) listener).activity;
            if (albumActivity.selectionMode) {
                AlbumItem albumItem = albumActivity.photos.get(itemPosition);
                albumItem.selected = !albumActivity.photos.get(itemPosition).selected;
                RecyclerView.Adapter photoAdapter = albumActivity.photoAdapter;
                if (photoAdapter != null) {
                    photoAdapter.notifyItemChanged(itemPosition);
                }
                albumActivity.updateActionButtons();
                // Returning here keeps a tap in selection mode from also opening the share screen.
                return;
            }
            Object obj = albumActivity.photos.get(itemPosition);
            String path = ((AlbumItem) obj).path;
            // A photo with no path is ignored, so nothing is launched for it.
            if (path != null) {
                Intent intent = new Intent(albumActivity, SharePhotoActivity.class);
                intent.putExtra("extra_photo_path", path);
                intent.putExtra("EXTRA_UN_POST_SAVE", true);
                albumActivity.startActivity(intent);
            }
        }
    }
}
