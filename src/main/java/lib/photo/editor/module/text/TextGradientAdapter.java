/*
 * Offers a fixed palette of twelve GradientData entries, created with each adapter, as
 * ItemGradientView cells. Binding sets an entry's rect to an itemSize square at the origin and
 * gives the entry to the cell's view. A tap passes that same entry object to the listener, so the
 * receiver gets it with the rect already set.
 */
package lib.photo.editor.module.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.text.ItemGradientView;

import app.photo.editor.module.text.GradientData;

/**
 * Square gradient cells, spanCount to a row of the given width. The first cell is "none" (type 0),
 * which takes a gradient off again.
 */
public class TextGradientAdapter extends RecyclerView.Adapter<TextGradientAdapter.GradientHolder> {

    public interface GradientViewListener {
        void onItemClick(GradientData gradient);
    }

    private final Context context;
    private final GradientViewListener listener;
    private final int itemSize;
    /**
     * Index 0 is TYPE_NONE with no colours; every other entry carries two colours, except one
     * diagonal entry with four.
     */
    private final GradientData[] gradients = {
            new GradientData(GradientData.TYPE_NONE),
            new GradientData(GradientData.TYPE_HORIZONTAL, 0xFFFF5F6D, 0xFFFFC371),
            new GradientData(GradientData.TYPE_HORIZONTAL, 0xFF2193B0, 0xFF6DD5ED),
            new GradientData(GradientData.TYPE_HORIZONTAL, 0xFFEE9CA7, 0xFFFFDDE1),
            new GradientData(GradientData.TYPE_VERTICAL, 0xFF11998E, 0xFF38EF7D),
            new GradientData(GradientData.TYPE_VERTICAL, 0xFF8E2DE2, 0xFF4A00E0),
            new GradientData(GradientData.TYPE_VERTICAL, 0xFFF7971E, 0xFFFFD200),
            new GradientData(GradientData.TYPE_DIAGONAL, 0xFFFC466B, 0xFF3F5EFB),
            new GradientData(GradientData.TYPE_DIAGONAL, 0xFF000000, 0xFFFFFFFF),
            new GradientData(GradientData.TYPE_DIAGONAL, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF),
            new GradientData(GradientData.TYPE_RADIAL, 0xFFFFFFFF, 0xFFFF4081),
            new GradientData(GradientData.TYPE_RADIAL, 0xFFFFEB3B, 0xFF1A237E)};

    public TextGradientAdapter(Context context, GradientViewListener listener, int spanCount, int width) {
        this.context = context;
        this.listener = listener;
        // Integer division: width 1080 with spanCount 4 gives 270 px; a spanCount of 0 throws
        // ArithmeticException.
        this.itemSize = width / spanCount;
    }

    @NonNull
    @Override
    public GradientHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_gradient, parent, false);
        // Only the height is set; the width is left to the layout and the grid.
        view.getLayoutParams().height = itemSize;
        return new GradientHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GradientHolder holder, int position) {
        final GradientData gradient = gradients[position];
        // This writes into the shared array entry on every bind; the values are the same each
        // time, so repeated binds leave it as it was.
        gradient.setRectInfo(0, 0, itemSize, itemSize);
        holder.gradientView.setGradientData(gradient);
        // The listener gets the array's own object, so any change the receiver makes to it also
        // shows in this palette.
        holder.gradientView.setOnClickListener(v -> listener.onItemClick(gradient));
    }

    @Override
    public int getItemCount() {
        return gradients.length;
    }

    static class GradientHolder extends RecyclerView.ViewHolder {
        final ItemGradientView gradientView;

        GradientHolder(View view) {
            super(view);
            gradientView = (ItemGradientView) view;
        }
    }
}
