/*
 * Binds a list of media-store photos into square grid cells, loading each with Glide and marking
 * those whose uri appears in selectedPhotos. A tap goes to the PhotoSelectListener, which changes
 * the selection, and the cell is then redrawn so its mark matches. The limit check reads the same
 * selection list, so the owner must keep selectedPhotos pointing at the current list.
 */
package app.photo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.bean.album.AlbumThumbnailBean;
import com.dranebex.photoeditor.bean.album.SelectedPhotoBean;

import java.util.List;

import app.billing.ImageUtils;
import app.photo.core.fragment.AllAlbumFragment;

/**
 * A picker grid of photos, square cells in spanCount columns. Picked photos carry a mark; a tap
 * picks the photo unless maxSelectCount photos are picked already.
 */
public class AlbumPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The picker's selection (the same list object), or null while nothing is picked.
     */
    public List<SelectedPhotoBean> selectedPhotos;
    /**
     * Used for inflation, Glide loads and the limit message.
     */
    private final Context context;
    /**
     * The photos shown, in the order the grid lists them.
     */
    private final List<AlbumThumbnailBean> photos;
    private final int itemSize;
    private final int maxSelectCount;
    private final AllAlbumFragment.PhotoSelectListener listener;

    public AlbumPhotoAdapter(Context context, List<AlbumThumbnailBean> photos, int spanCount, int maxSelectCount,
                             AllAlbumFragment.PhotoSelectListener listener) {
        this.context = context;
        this.photos = photos;
        // Integer division of the screen width, e.g. 1080 px over 4 columns gives 270 px per cell.
        this.itemSize = ImageUtils.getScreenWidth() / spanCount;
        this.maxSelectCount = maxSelectCount;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_album_photo, parent, false);
        // Setting the height to the column width keeps each cell square.
        view.getLayoutParams().height = itemSize;
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final AlbumThumbnailBean bean = photos.get(position);
        Glide.with(context).load(bean.uri).into((ImageView) holder.itemView.findViewById(R.id.ivPhoto));
        holder.itemView.findViewById(R.id.ivPhotoPicked).setVisibility(isSelected(bean) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null list counts as nothing picked, so there is no limit check. At the limit
                // every tap, including one on a photo already picked, shows the message and does
                // not reach the listener.
                if (selectedPhotos != null && selectedPhotos.size() >= maxSelectCount) {
                    ImageUtils.show(context.getString(R.string.gallery_max_select, maxSelectCount));
                    return;
                }
                // The listener updates the selection; this cell is then redrawn so isSelected sees
                // the change.
                listener.onPhotoSelected(bean);
                // getAdapterPosition is read at tap time, since the bound position can be stale by
                // then.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Linear scan of the selection comparing uris with equals, so cost grows with the number of
     * picked photos.
     */
    private boolean isSelected(AlbumThumbnailBean bean) {
        if (selectedPhotos != null) {
            for (SelectedPhotoBean selected : selectedPhotos) {
                if (bean.uri.equals(selected.uri)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
