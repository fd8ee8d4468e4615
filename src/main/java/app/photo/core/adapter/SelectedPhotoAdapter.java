/*
 * Shows the picked photos as square grid cells loaded with Glide. Each cell's remove button takes
 * its photo out of the list the adapter was given, animates the removal and then notifies the
 * listener. The list is changed in place, so any other holder of it sees the removal.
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
import com.dranebex.photoeditor.bean.album.SelectedPhotoBean;

import java.util.ArrayList;

import app.billing.ImageUtils;

/**
 * The picker's tray of picked photos, square cells in spanCount columns; each cell's remove
 * button takes its photo out of the list and tells the listener.
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called after the list has shrunk, so the receiver sees the new size.
     */
    public interface SelectedPhotoListener {
        void onPhotoRemoved();
    }

    private final Context context;
    private final ArrayList<SelectedPhotoBean> photos;
    private final int itemSize;
    private final SelectedPhotoListener listener;

    public SelectedPhotoAdapter(Context context, ArrayList<SelectedPhotoBean> photos, int spanCount, SelectedPhotoListener listener) {
        this.context = context;
        this.photos = photos;
        // Screen width divided by the column count, e.g. 1080 / 3 = 360 px.
        this.itemSize = ImageUtils.getScreenWidth() / spanCount;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected_photo, parent, false);
        // Height equal to the column width gives square cells.
        view.getLayoutParams().height = itemSize;
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Glide.with(context).load(photos.get(position).uri).into((ImageView) holder.itemView.findViewById(R.id.ivSelectedPhoto));
        holder.itemView.findViewById(R.id.ivRemoveSelected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time because removals shift positions after binding.
                int position = holder.getAdapterPosition();
                // NO_POSITION while the holder is leaving the adapter or layout is pending; the
                // tap is then ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The list must shrink before notifyItemRemoved, so getItemCount matches what
                // RecyclerView expects.
                photos.remove(position);
                notifyItemRemoved(position);
                listener.onPhotoRemoved();
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
