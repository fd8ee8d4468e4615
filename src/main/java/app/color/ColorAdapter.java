/*
 * Binds one swatch per entry of colors, shown as the item's background colour, with a selection
 * mark on the chosen one. A tap records the position in selectedPosition, redraws all items so the
 * mark moves, and hands the listener the parsed colour and its index. An empty entry gives
 * Color.TRANSPARENT.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

/**
 * Colour swatches from "#RRGGBB" strings. An empty entry is "no colour" and picks transparent.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public interface OnColorPickListener {
        void onPick(int color, int position);
    }

    public Context context;
    public String[] colors;
    public OnColorPickListener listener;
    /**
     * -1 means nothing is selected.
     */
    public int selectedPosition = -1;

    public ColorAdapter(Context context, String[] colors, OnColorPickListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        String hex = colors[position];
        // Non-empty entries must be strings that Color.parseColor accepts, such as "#FF8800";
        // others throw IllegalArgumentException.
        int color = TextUtils.isEmpty(hex) ? Color.TRANSPARENT : Color.parseColor(hex);
        if (TextUtils.isEmpty(hex)) {
            holder.colorView.setImageResource(R.drawable.ic_color_none);
        } else {
            // Clears the none icon that a reused holder may still show from an empty entry.
            holder.colorView.setImageDrawable(null);
        }
        holder.colorView.setBackgroundColor(color);
        holder.selectedView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(view -> {
            // Both position and color are captured from this bind, so the tap reports what this
            // item showed when it was bound.
            selectedPosition = position;
            notifyDataSetChanged();
            listener.onPick(color, position);
        });
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list.
        return colors != null ? colors.length : 0;
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        final ImageView colorView;
        final View selectedView;

        ColorHolder(View view) {
            super(view);
            colorView = view.findViewById(R.id.ivItemColor);
            selectedView = view.findViewById(R.id.vItemColorSelected);
        }
    }
}
