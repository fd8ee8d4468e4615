/*
 * Builds one centered TextView per title in code, with 12 dp of horizontal padding. The title at
 * selectedIndex is drawn in the selected color and the rest in white. A tap reports the title's
 * position to the listener; moving the highlight is left to setCurrentSelectIndex.
 */
package app.photo.core.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import java.util.ArrayList;

import app.billing.ImageUtils;
import app.photo.editor.util.ViewUtils;

/**
 * A row of titles; the selected one is highlighted.
 */
public class TitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTitleClickListener {
        void onTitleClick(int position);
    }

    public final Context context;
    public final ArrayList<String> titles;
    public final OnTitleClickListener listener;
    /**
     * Defaults to 0, so the first title is highlighted until setCurrentSelectIndex is called.
     */
    public int selectedIndex;

    public TitleAdapter(Context context, ArrayList<String> titles, OnTitleClickListener listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every title, clearing the old highlight and drawing the new
     * one.
     */
    public void setCurrentSelectIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView title = new TextView(context);
        // Width follows the text and height fills the row.
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        title.setGravity(Gravity.CENTER);
        title.setPadding(ImageUtils.dpToPx(12), 0, ImageUtils.dpToPx(12), 0);
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView title = (TextView) holder.itemView;
        title.setText(titles.get(position));
        // Only the title at selectedIndex gets the selected color; every other one is white.
        title.setTextColor(ViewUtils.getColor(position == selectedIndex ? R.color.ratioItemSelected : R.color.white));
        // The lambda captures the position at bind time; the listener receives that index.
        title.setOnClickListener(view -> listener.onTitleClick(position));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
