/*
 * Binds each MirrorIconItem to an inflated row, showing its icon, its VIP badge and a selection
 * frame on the row at currentIndex. A tap makes that row current, rebinds the whole list, then
 * tells the listener about it.
 */
package app.photo.editor.module.mirror.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import java.util.ArrayList;

/**
 * The mirror layout icons; the icon's position is the mirror mode it picks.
 */
public class MirrorIconAdapter extends RecyclerView.Adapter<MirrorIconAdapter.IconHolder> {

    /**
     * Receives the tapped item's vip flag, the position captured when the row was bound, and the
     * holder's adapter position at tap time.
     */
    public interface IconClickListener {
        void onClick(boolean useNewVipWaterMask, int iconIndex, int adapterPosition);
    }

    public final Context context;
    public final ArrayList<MirrorIconItem> items;
    public final IconClickListener listener;
    /**
     * Defaults to 0, so the first icon shows as selected until another is picked.
     */
    public int currentIndex;

    public MirrorIconAdapter(Context context, ArrayList<MirrorIconItem> items, IconClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        // Rebinding every row both hides the old selection frame and shows the new one.
        notifyDataSetChanged();
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.item_icon_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        MirrorIconItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.vip.setVisibility(item.vip ? View.VISIBLE : View.GONE);
        holder.selected.setVisibility(position == currentIndex ? View.VISIBLE : View.GONE);
        // The position is the one captured at bind time; setCurrentIndex runs before the listener,
        // so the list already shows the new selection when the listener reacts.
        holder.itemView.setOnClickListener(view -> {
            setCurrentIndex(position);
            listener.onClick(item.vip, position, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final ImageView vip;
        final View selected;

        /**
         * Looks up the three views once per inflated row so each bind can use them directly.
         */
        IconHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivItemIcon);
            vip = view.findViewById(R.id.ivItemVip);
            selected = view.findViewById(R.id.rlItemFrameSelected);
        }
    }
}
