/*
 * Binds each string in colors to one cell, a TextView whose background shows the colour and whose
 * click passes the parsed int to the listener. An empty string becomes 0, and its cell is drawn
 * light grey with the text_none label. Any string that parses to exactly 0 gets the same
 * treatment, which only "#00000000" does.
 */
package lib.photo.editor.module.text;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

/**
 * Colour cells from "#RRGGBB" strings. An empty string is the "none" cell, which picks 0.
 */
public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorHolder> {

    public interface ColorViewListener {
        void onItemClick(int color);
    }

    private final Context context;
    private final String[] colors;
    private final ColorViewListener listener;

    public TextColorAdapter(Context context, String[] colors, ColorViewListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.item_text_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so every
        // non-empty entry must be a valid colour.
        final int color = colors[position].isEmpty() ? 0 : Color.parseColor(colors[position]);
        // 0 also marks the none cell, so that cell gets a visible grey instead of a transparent
        // background.
        holder.colorView.setBackgroundColor(color == 0 ? Color.LTGRAY : color);
        // Colour cells clear the text, because a recycled holder may still carry the none label.
        holder.colorView.setText(color == 0 ? context.getString(R.string.text_none) : "");
        // color is final and captured, so each click reports the value bound for this position.
        holder.colorView.setOnClickListener(v -> listener.onItemClick(color));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        final TextView colorView;

        ColorHolder(View view) {
            super(view);
            // The item layout's root must be the TextView itself, or this cast fails.
            colorView = (TextView) view;
        }
    }
}
