/*
 * Shows eleven fixed font family names as RecyclerView cells: each bind makes a Typeface from the
 * name at that position and sets it on the cell's TextView, and a tap passes that same name to the
 * listener. The cell width is worked out once in the constructor and written into each inflated
 * cell's layout params; the cell's text comes from its layout, and only its typeface changes here.
 */
package lib.photo.editor.module.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

/**
 * Font cells, three to a row of the given width, each showing a sample in its font. A pick hands
 * on the font family name (see TextData.setTextFont).
 */
public class TextFontAdapter extends RecyclerView.Adapter<TextFontAdapter.FontHolder> {

    public interface OnFontItemClick {
        void onItemClick(String fontName);
    }

    /**
     * Position indexes this array directly, so its order is the order on screen.
     */
    private static final String[] FONTS = {"sans-serif", "sans-serif-light", "sans-serif-condensed",
            "sans-serif-medium", "sans-serif-black", "sans-serif-smallcaps", "serif", "monospace",
            "serif-monospace", "casual", "cursive"};

    private final Context context;
    private final OnFontItemClick listener;
    private final int itemWidth;

    public TextFontAdapter(Context context, OnFontItemClick listener, int width) {
        this.context = context;
        this.listener = listener;
        // Integer division: a width of 1000 gives 333 px cells, leaving 1 px over.
        this.itemWidth = width / 3;
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_font, parent, false);
        // Inflating with the parent but not attaching gives the view layout params of the parent's
        // kind, so they exist here and the width can be set.
        view.getLayoutParams().width = itemWidth;
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        final String font = FONTS[position];
        holder.fontView.setTypeface(Typeface.create(font, Typeface.NORMAL));
        // Set again on each bind because holders are recycled; the lambda captures this position's
        // name.
        holder.fontView.setOnClickListener(v -> listener.onItemClick(font));
    }

    @Override
    public int getItemCount() {
        return FONTS.length;
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        final TextView fontView;

        FontHolder(View view) {
            super(view);
            fontView = (TextView) view;
        }
    }
}
