/*
 * Builds one item per entry of BlendModes.blendModes. Each item is an ItemExposureView that blends
 * the same two bitmaps with that entry's mode, with the matching name from BlendModes.getNames()
 * below it. selectedPosition is the only state that binds and taps share. A tap stores the item's
 * position, redraws every item so only the new choice is coloured, then passes the index to the
 * listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.editor.ItemExposureView;

import java.util.List;

import app.editor.BlendModes;
import app.photo.editor.util.ViewUtils;

/**
 * The double exposure blend list: one thumbnail of the two photos per blend mode, named below it.
 * A tap selects the mode and reports its index.
 */
public class ExposureAdapter extends RecyclerView.Adapter<ExposureAdapter.ExposureHolder> {

    public interface ItemListener {
        void selectMode(int position);
    }

    public final Context context;
    public final ItemListener listener;
    public final Bitmap dstBitmap;
    public final Bitmap srcBitmap;
    /**
     * Read by the same index as BlendModes.blendModes, so it needs at least as many entries as
     * that array has.
     */
    public final List<String> names = BlendModes.getNames();
    public int selectedPosition = 0;

    public ExposureAdapter(Context context, ItemListener listener, Bitmap dst, Bitmap src) {
        this.context = context;
        this.listener = listener;
        this.dstBitmap = dst;
        this.srcBitmap = src;
    }

    @Override
    public ExposureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExposureHolder(LayoutInflater.from(context).inflate(R.layout.item_exposure, parent, false));
    }

    @Override
    public void onBindViewHolder(ExposureHolder holder, int position) {
        holder.exposureView.setBitmaps(dstBitmap, srcBitmap, BlendModes.blendModes[position]);
        holder.nameView.setText(names.get(position));
        // Orange marks the selected mode and every other name is white, which also resets the
        // colour of recycled holders.
        holder.nameView.setTextColor(ViewUtils.getColor(position == selectedPosition ? R.color.orangeCommon : R.color.white));
        holder.itemView.setOnClickListener(view -> {
            // The position is read from the holder at tap time rather than taken from the bound
            // position, so it is where the holder sits when tapped.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.selectMode(selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return BlendModes.blendModes.length;
    }

    public static class ExposureHolder extends RecyclerView.ViewHolder {
        public final ItemExposureView exposureView;
        public final TextView nameView;

        public ExposureHolder(View view) {
            super(view);
            exposureView = view.findViewById(R.id.ievItemExposure);
            nameView = view.findViewById(R.id.tvItemExposure);
        }
    }
}
