/*
 * One click listener serves two sticker actions, chosen by mode, on a StickerGroup passed in as
 * target. Mode 0 passes the name at index in the group's names to the detail view callback's
 * onChoose, and mode 1 passes it to onDelete. Both do nothing when the group has no listener set.
 */
package app.sticker;

import android.view.View;

import app.billing.ImageUtils;
import com.dranebex.photoeditor.module.sticker.StickerDetailListener;
import com.dranebex.photoeditor.module.sticker.StickerDetailView;

public final class StickerChoiceClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // The target must be a StickerGroup, or the cast throws ClassCastException.
                StickerGroup stickerGroup = (StickerGroup) target;
                StickerGroup.StickerListener listener = stickerGroup.listener;
                if (listener != null) {
                    // For a null entry in names, String.valueOf gives the text "null", while mode
                    // 1 passes the null itself.
                    String name = String.valueOf(stickerGroup.names[index]);
                    StickerDetailListener listener1 = (StickerDetailListener) listener;
                    StickerDetailView stickerDetailView = listener1.detailView;
                    // The click is silently ignored only when the sticker is vipOnly,
                    // ImageUtils.isVip() is false and the view is not unlocked.
                    if (!stickerDetailView.vipOnly || ImageUtils.isVip() || stickerDetailView.unlocked) {
                        stickerDetailView.callback.onChoose(name);
                    }
                }

                return;
            }
            case 1: {
                StickerGroup stickerGroup = (StickerGroup) this.target;
                StickerGroup.StickerListener listener = stickerGroup.listener;
                if (listener != null) {
                    String name = stickerGroup.names[index];
                    StickerDetailListener detailListener = (StickerDetailListener) listener;
                    // Deletion also needs the listener's deletable flag; otherwise the click does
                    // nothing.
                    if (detailListener.deletable) {
                        StickerDetailView stickerDetailView = detailListener.detailView;
                        stickerDetailView.callback.onDelete(name);
                    }
                }

                return;
            }
            default:
                // Throwing null raises a NullPointerException for any mode other than 0 or 1.
                throw null;
        }
    }

    public StickerChoiceClickListener(int mode, int index, Object target) {
        this.mode = mode;
        this.index = index;
        this.target = target;
    }

    public final int index;
    public final Object target;
    // 0 chooses the sticker at index, 1 deletes it
    public final int mode;
}
