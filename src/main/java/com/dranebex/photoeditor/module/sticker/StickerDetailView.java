/*
 * Builds a grid RecyclerView on a StickerGroup's adapter and makes a StickerDetailListener the
 * group's listener. It lays a centred unlock button over the grid. The button's visibility comes
 * from vipOnly, unlocked and ImageUtils.isVip(), and is recomputed only in refreshLock, so callers
 * change the flags and then call it. clearSelection resets both the group's selection and the
 * listener's delete flag.
 */
package com.dranebex.photoeditor.module.sticker;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import app.billing.ImageUtils;
import app.photo.editor.util.ViewUtils;
import app.sticker.StickerGroup;

/**
 * One page of the sticker panel: a group's grid, with an unlock button while the group is VIP-only
 * and locked (its stickers can't be chosen then).
 */
public class StickerDetailView extends FrameLayout {

    public interface Callback {
        void onChoose(String name);

        void onDelete(String name);
    }

    public final String groupName;
    public final StickerGroup group;
    public final StickerDetailListener detailListener;
    public final TextView unlockView;
    /**
     * Both flags start false, so the call at the end of the constructor always hides the button.
     * The owner sets them afterwards.
     */
    public boolean vipOnly;
    public boolean unlocked;
    public Callback callback;

    public StickerDetailView(Context context, String groupName, String[] names, boolean editMode, int columns, int itemSize, Callback callback) {
        super(context);
        this.groupName = groupName;
        this.callback = callback;
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, columns));
        // editMode and itemSize are passed straight to the group, which builds the adapter used
        // below.
        group = new StickerGroup(context, names, editMode, itemSize);
        detailListener = new StickerDetailListener(this);
        group.listener = detailListener;
        grid.setAdapter(group.adapter);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        unlockView = new TextView(context);
        unlockView.setText(R.string.stickerUnlock);
        unlockView.setTextColor(ViewUtils.getColor(R.color.white));
        unlockView.setBackgroundColor(ViewUtils.getColor(R.color.stickerUnlockBg));
        int padding = ImageUtils.dpToPx(12);
        unlockView.setPadding(padding * 2, padding, padding * 2, padding);
        // The button is added after the grid, so it is drawn over it.
        addView(unlockView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refreshLock();
    }

    public void refreshLock() {
        // The button shows only while all three hold: the page is VIP-only, it is not unlocked,
        // and the user is not VIP.
        unlockView.setVisibility(vipOnly && !unlocked && !ImageUtils.isVip() ? VISIBLE : GONE);
    }

    public void clearSelection() {
        // Resets the selection to -1 and the delete flag together, then has the adapter redraw
        // with that state.
        group.selectedPosition = -1;
        detailListener.deletable = false;
        group.adapter.notifyChanged();
    }
}
