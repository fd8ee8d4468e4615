/*
 * A RecyclerView adapter that shows AlbumItem photos as a grid for AlbumActivity. The cell size is
 * worked out once from the screen width, and Glide loads each image by path. The check icon
 * follows selectionMode and each item's selected flag. Click and long-click handling goes to
 * separate listener objects built with this adapter and the position. The photo list is held by
 * reference, so changes made by the caller appear after a notify call.
 */
package app.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.AlbumActivity;

import java.util.ArrayList;

import app.billing.ImageUtils;
import app.model.album.AlbumItem;

/**
 * The album screen's grid of saved photos, square cells in spanCount columns. In selection mode
 * each cell shows its check mark.
 */
public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

    /**
     * Handed on to the cells' click listeners, which reach the activity through it.
     */
    public interface Listener {
    }

    private final AlbumActivity activity;
    private final ArrayList<AlbumItem> photos;
    private final int itemSize;
    public final Listener listener;
    public boolean selectionMode;

    public PhotoAdapter(AlbumActivity activity, ArrayList<AlbumItem> photos, int spanCount, Listener listener) {
        this.activity = activity;
        this.photos = photos;
        // Integer division: a 1080-pixel screen with 3 columns gives 360-pixel cells, and any
        // remainder is dropped. A spanCount of 0 throws ArithmeticException.
        this.itemSize = ImageUtils.getScreenWidth() / spanCount;
        this.listener = listener;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView ivPhoto;
        public final ImageView ivCheck;

        public Holder(View view) {
            super(view);
            ivPhoto = view.findViewById(R.id.ivAlbumPhoto);
            ivCheck = view.findViewById(R.id.ivAlbumCheck);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_album_history, parent, false);
        // Only the height is set here, to itemSize; the width comes from the item layout and the
        // grid.
        view.getLayoutParams().height = itemSize;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AlbumItem item = photos.get(position);
        Glide.with(activity).load(item.path).into(holder.ivPhoto);
        holder.ivCheck.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The check image is set even while hidden, so it is already correct when selection mode
        // turns on and the item is bound again.
        holder.ivCheck.setImageResource(item.selected ? R.drawable.ic_item_checked : R.drawable.ic_item_check);
        // New listeners are made on every bind, each holding the position bound at that time.
        holder.itemView.setOnClickListener(new AlbumItemClickListener(this, position));
        holder.itemView.setOnLongClickListener(new AlbumItemLongClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
