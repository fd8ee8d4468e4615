/*
 * A RecyclerView adapter over a fixed table of canvas sizes. Each row reads its ratio name and
 * pixel size from SIZES by position. The row with width 0 shows the custom label and an empty
 * size, and a tap on it calls onCustomSize. Every other row passes its width and height to
 * onSizeSelect.
 */
package app.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

/**
 * The layer canvas sizes: "Custom" first (its size is asked for in a dialog), then the presets.
 */
public class LayerSizeAdapter extends RecyclerView.Adapter<LayerSizeAdapter.SizeHolder> {

    public interface OnSizeSelectListener {
        void onSizeSelect(int width, int height);

        void onCustomSize();
    }

    /** Ratio name, width, height; width 0 is the custom entry. */
    private static final Object[][] SIZES = {
            {"", 0, 0}, {"1:1", 1080, 1080}, {"4:5", 1080, 1350}, {"9:16", 1080, 1920}, {"16:9", 1920, 1080},
            {"3:4", 1080, 1440}, {"4:3", 1440, 1080}, {"2:3", 1080, 1620}, {"3:2", 1620, 1080}};

    public Context context;
    public OnSizeSelectListener listener;

    public LayerSizeAdapter(Context context, OnSizeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public SizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SizeHolder(LayoutInflater.from(context).inflate(R.layout.item_layer_size, parent, false));
    }

    @Override
    public void onBindViewHolder(SizeHolder holder, int position) {
        // SIZES holds plain Objects that are cast and unboxed here, so each row must hold a String
        // followed by two Integers, in that order.
        int width = (int) SIZES[position][1];
        int height = (int) SIZES[position][2];
        if (width == 0) {
            holder.nameView.setText(R.string.layerCustomSize);
            holder.sizeView.setText("");
        } else {
            holder.nameView.setText((String) SIZES[position][0]);
            // For the "4:5" row this shows "1080 x 1350".
            holder.sizeView.setText(width + " x " + height);
        }
        // width and height are captured by the lambda. listener is called without a null check, so
        // it must be set.
        holder.itemView.setOnClickListener(view -> {
            if (width == 0) {
                listener.onCustomSize();
            } else {
                listener.onSizeSelect(width, height);
            }
        });
    }

    @Override
    public int getItemCount() {
        return SIZES.length;
    }

    static class SizeHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView sizeView;

        SizeHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvLayerSizeName);
            sizeView = view.findViewById(R.id.tvLayerSize);
        }
    }
}
