/*
 * Shows a caller-given list of TextImage entries as ImageView cells, each showing the entry's
 * bitmap, and passes the tapped entry to the listener. The list is kept by reference, so
 * getItemCount and binding read it as it stands at that moment.
 */
package lib.photo.editor.module.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import java.util.List;

import lib.photo.editor.entity.TextImage;

/**
 * Square picture cells, spanCount to a row of the given width.
 */
public class TextImageAdapter extends RecyclerView.Adapter<TextImageAdapter.ImageHolder> {

    public interface OnFilterImageItemClick {
        void onItemClick(TextImage image);
    }

    private final Context context;
    private final List<TextImage> images;
    private final OnFilterImageItemClick listener;
    private final int itemSize;

    public TextImageAdapter(Context context, List<TextImage> images, OnFilterImageItemClick listener, int spanCount, int width) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        // Integer division: width 1080 with spanCount 3 gives 360 px high cells; a spanCount of 0
        // throws ArithmeticException.
        this.itemSize = width / spanCount;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_image, parent, false);
        view.getLayoutParams().height = itemSize;
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        final TextImage image = images.get(position);
        // The bitmap is shown as already decoded; nothing is loaded or scaled here.
        holder.imageView.setImageBitmap(image.bitmap);
        // Set again on each bind because holders are recycled.
        holder.imageView.setOnClickListener(v -> listener.onItemClick(image));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(View view) {
            super(view);
            imageView = (ImageView) view;
        }
    }
}
