/*
 * Builds a horizontal scrolling row with one text item per RATIOS entry. Each item's click handler
 * resets the colour of the previously tapped item, remembers itself in selectedView, takes the
 * selected colour, and passes its pair to the listener. That field is the only selection state.
 */
package com.dranebex.photoeditor.module.ratio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranebex.photoeditor.R;

import app.billing.ImageUtils;
import app.photo.editor.util.ViewUtils;

/**
 * A row of canvas ratios (width:height); a tap reports the picked ratio.
 */
public class RatioScrollLayout extends HorizontalScrollView {

    public interface RatioChangeListener {
        /**
         * The int pair from RATIOS arrives widened to float.
         */
        void onChange(float x, float y);
    }

    /**
     * Each pair is width then height; {9, 16} is labelled "9:16" and reports onChange(9f, 16f).
     */
    private static final int[][] RATIOS = {{1, 1}, {4, 5}, {5, 4}, {3, 4}, {4, 3}, {2, 3}, {3, 2}, {9, 16}, {16, 9}};

    private RatioChangeListener listener;
    private TextView selectedView;

    public RatioScrollLayout(Context context) {
        this(context, null);
    }

    public RatioScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        addView(row);
        for (int[] ratio : RATIOS) {
            TextView item = new TextView(context);
            item.setText(ratio[0] + ":" + ratio[1]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(ViewUtils.getColor(R.color.ratioItemText));
            item.setMinWidth(ImageUtils.dpToPx(56));
            item.setPadding(0, ImageUtils.dpToPx(16), 0, ImageUtils.dpToPx(16));
            // The lambda captures this pass's ratio and item, so each item reports its own pair.
            item.setOnClickListener(view -> {
                // It is null until the first tap, so no item starts highlighted.
                if (selectedView != null) {
                    selectedView.setTextColor(ViewUtils.getColor(R.color.ratioItemText));
                }
                selectedView = item;
                item.setTextColor(ViewUtils.getColor(R.color.ratioItemSelected));
                // A tap before setOnRatioChangeListener still moves the highlight but reports
                // nothing.
                if (listener != null) {
                    listener.onChange(ratio[0], ratio[1]);
                }
            });
            row.addView(item);
        }
    }

    public void setOnRatioChangeListener(RatioChangeListener listener) {
        this.listener = listener;
    }
}
