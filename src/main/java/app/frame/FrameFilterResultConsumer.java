/*
 * Consumes the one-slot Bitmap array that a filter run emits and applies it to the activity's
 * frame view.
 */
package app.frame;

import android.graphics.Bitmap;
import android.view.View;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.frame.FrameEditView;

import io.reactivex.functions.Consumer;

/**
 * Puts the filtered photo behind the frame where the old one was, and refreshes the VIP badge.
 */
public final class FrameFilterResultConsumer implements Consumer<Bitmap[]> {
    public final FrameEditActivity activity;

    public FrameFilterResultConsumer(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap[] bitmaps) {
        // The progress bar is hidden before the null check, so it also clears when no photo could
        // be decoded and nothing is swapped in.
        activity._$_findCachedViewById(R.id.pbFrameEdit).setVisibility(View.GONE);
        if (bitmaps[0] != null) {
            ((FrameEditView) activity._$_findCachedViewById(R.id.fevFramePhoto)).changeBgBitmap(bitmaps[0]);
        }
        // This runs whether or not a bitmap arrived.
        activity.updateSaveVipBadge();
    }
}
