/*
 * Holds one sticker group's names and selection state, and owns a single StickerAdapter that binds
 * them into square cells. The adapter is an inner class, so it reads names, editMode and
 * selectedPosition from this object at bind time. Code that changes these calls notifyChanged to
 * rebind. Each cell's click, long click and delete click go to listener objects given the group
 * and the position; the choice listener gets 0 for the cell and 1 for the delete badge.
 */
package app.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranebex.photoeditor.R;


/**
 * The stickers of one group as a grid. Names are asset paths, or file paths (starting with "/")
 * for the user's own stickers. In edit mode a long press selects a sticker and shows its delete
 * badge.
 */
public class StickerGroup {

    public interface StickerListener {
        void selectSticker(int position);
    }

    public Context context;
    public String[] names;
    public boolean editMode;
    public StickerListener listener;
    /**
     * -1 means nothing is selected.
     */
    public int selectedPosition = -1;
    /**
     * Built together with the group, so the same adapter serves it for its whole life.
     */
    public final StickerAdapter adapter = new StickerAdapter();
    private final int itemSize;

    public StickerGroup(Context context, String[] names, boolean editMode, int itemSize) {
        this.context = context;
        this.names = names;
        this.editMode = editMode;
        this.itemSize = itemSize;
    }

    public class StickerAdapter extends RecyclerView.Adapter<StickerHolder> {

        public void notifyChanged() {
            notifyDataSetChanged();
        }

        @Override
        public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
            // Plain LayoutParams of itemSize in both directions replace those from inflation and
            // make each cell square.
            view.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            return new StickerHolder(view);
        }

        @Override
        public void onBindViewHolder(StickerHolder holder, int position) {
            String name = names[position];
            Glide.with(context).load(name.startsWith("/") ? name : "file:///android_asset/" + name).into(holder.iconView);
            // The delete badge shows only in edit mode and only on the selected cell; with -1
            // selected, no cell shows it.
            holder.deleteView.setVisibility(editMode && selectedPosition == position ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new StickerChoiceClickListener(0, position, StickerGroup.this));
            holder.itemView.setOnLongClickListener(new StickerLongClickListener(StickerGroup.this, position));
            holder.deleteView.setOnClickListener(new StickerChoiceClickListener(1, position, StickerGroup.this));
        }

        @Override
        public int getItemCount() {
            return names.length;
        }
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final ImageView deleteView;

        StickerHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.ivItemSticker);
            deleteView = view.findViewById(R.id.ivItemStickerDelete);
        }
    }
}
