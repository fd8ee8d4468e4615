/*
 * Maps four action codes on the frame editor to toggling the text panel, saving, picking a new
 * photo and toggling the sticker panel. Panel state is shared with the activity through
 * currentPanel and hideCurrentPanel, so opening the text panel first hides whichever panel is
 * recorded and then stores PANEL_TEXT. Saving is gated on requiresVip, and a permitted save runs
 * FrameSaveSource in the background while FrameSaveObserver handles the outcome on the main
 * thread. Analytics events go to Flurry on both the purchase path and the save path.
 */
package com.dranebex.photoeditor.activity;

import com.dranebex.photoeditor.R;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;
import com.dranebex.photoeditor.module.text.DrawEditTextLayout;

import java.util.Collections;
import java.util.Map;

import app.util.file.FileUtils;
import app.photo.editor.bean.FrameBean;
import app.frame.FrameSaveObserver;
import app.frame.FrameSaveSource;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles the frame editor's buttons. The target must be a FrameEditActivity, and an unknown code
 * throws a NullPointerException.
 */
public final class FrameEditClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; any value outside 0 to 3 reaches the default throw.
     */
    public final int action;
    public final Object target;

    public FrameEditClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0:
                // Toggles the text panel. Closing it brings the header back and sets currentPanel
                // to -1, so no panel is recorded as open.
                if (((DrawEditTextLayout) ((FrameEditActivity) this.target)._$_findCachedViewById(R.id.dlFrameTextContainer)).getVisibility() == View.VISIBLE) {
                    // The panel is both set to GONE and notified with onShow(false); the open path
                    // below does the reverse with VISIBLE and onShow(true).
                    DrawEditTextLayout dlFrameTextContainer = (DrawEditTextLayout) ((FrameEditActivity) this.target)._$_findCachedViewById(R.id.dlFrameTextContainer);
                    dlFrameTextContainer.setVisibility(View.GONE);
                    ((DrawEditTextLayout) ((FrameEditActivity) this.target)._$_findCachedViewById(R.id.dlFrameTextContainer)).onShow(false);
                    RelativeLayout rlHeaderFrameEdit = (RelativeLayout) ((FrameEditActivity) this.target)._$_findCachedViewById(R.id.rlHeaderFrameEdit);
                    rlHeaderFrameEdit.setVisibility(View.VISIBLE);
                    ((FrameEditActivity) this.target).currentPanel = -1;
                    return;
                }
                ((FrameEditActivity) this.target).hideCurrentPanel();
                // The header goes INVISIBLE, keeping its layout space while the text panel is
                // open, and the close path restores it to VISIBLE.
                RelativeLayout rlHeaderFrameEdit2 = (RelativeLayout) ((FrameEditActivity) this.target)._$_findCachedViewById(R.id.rlHeaderFrameEdit);
                rlHeaderFrameEdit2.setVisibility(View.INVISIBLE);
                rlHeaderFrameEdit2 = (DrawEditTextLayout) ((FrameEditActivity) this.target)._$_findCachedViewById(R.id.dlFrameTextContainer);
                rlHeaderFrameEdit2.setVisibility(View.VISIBLE);
                ((DrawEditTextLayout) ((FrameEditActivity) this.target)._$_findCachedViewById(R.id.dlFrameTextContainer)).onShow(true);
                ((FrameEditActivity) this.target).currentPanel = ((FrameEditActivity) this.target).PANEL_TEXT;
                return;
            case 1:
                // A save that needs VIP opens billing under REQUEST_SAVE_VIP and logs the purchase
                // entry instead of saving.
                if (((FrameEditActivity) this.target).requiresVip()) {
                    Map singletonMap;
                    // REQUEST_SAVE_VIP identifies this billing launch when its result returns to
                    // the activity; no save starts on this path.
                    BillingVipActivity.start((FrameEditActivity) this.target, ((FrameEditActivity) this.target).REQUEST_SAVE_VIP, "Frame");
                    singletonMap = Collections.singletonMap("enter", "Frame");
                    // Logs a purchase event with enter set to Frame, the same label passed to
                    // billing.
                    FlurryAgent.logEvent("purchase", singletonMap);
                } else {
                    ProgressBar pbFrameEdit = (ProgressBar) ((FrameEditActivity) this.target)._$_findCachedViewById(R.id.pbFrameEdit);
                    pbFrameEdit.setVisibility(View.VISIBLE);
                    // The save is subscribed on io() and observed on mainThread(), and
                    // FrameSaveObserver receives the result. The progress bar is shown before the
                    // save starts.
                    Observable.create(new FrameSaveSource<>((FrameEditActivity) this.target)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FrameSaveObserver((FrameEditActivity) this.target));
                    // Runs right after subscribe returns, while the save itself runs on the io
                    // thread, so this event may be logged before the save finishes.
                    try {
                        FileUtils fileUtils = FileUtils.INSTANCE;
                        FrameBean frameBean = ((FrameEditActivity) this.target).frameBean;
                        // A null frameBean passes a null path to getFileName. Any exception that
                        // causes is swallowed below.
                        Map singletonMap2 = Collections.singletonMap("SaveFrame", fileUtils.getFileName(frameBean != null ? frameBean.path : null));
                        // The event carries the frame file's name under the SaveFrame key.
                        FlurryAgent.logEvent("photo_frame", singletonMap2);
                    } catch (Exception e) {
                        // analytics failures must not break saving
                    }
                }
                return;
            case 2:
                ((FrameEditActivity) this.target).hideCurrentPanel();
                ((FrameEditActivity) this.target).hideAdjustSticker();
                // Before the picker starts, the open panel and the sticker adjust controls are
                // hidden.
                GallerySelectActivity.Companion companion = GallerySelectActivity.Companion;
                FrameEditActivity frameEditActivity = (FrameEditActivity) this.target;
                companion.getGOTO_SELECT_CROP_IMAGE();
                // Starts the gallery picker from the activity, passing the fixed value 1012 along
                // with the activity's REQUEST_PICK_PHOTO.
                companion.start(frameEditActivity, 1012, ((FrameEditActivity) this.target).REQUEST_PICK_PHOTO);
                return;
            case 3:
                // The sticker panel is flipped from its current visibility: VISIBLE passes false
                // to close it, and GONE or INVISIBLE passes true to open it.
                StickerScrollLayout llFrameStickers = (StickerScrollLayout) ((FrameEditActivity) this.target)._$_findCachedViewById(R.id.llFrameStickers);
                ((FrameEditActivity) this.target).setStickerPanelVisible(llFrameStickers.getVisibility() != View.VISIBLE);
                return;
            default:
                throw null;
        }
    }
}
