/*
 * Receives the sticker panel's callbacks for the frame editor and passes each one to the activity
 * or its FrameEditView. A picked sticker bitmap is added to the edit view. Deleting goes through
 * the activity's dialog. Picking a photo opens the gallery and hides the panel. For a locked
 * group, an unlock dialog offers two choices: show the rewarded ad, requesting it when it is not
 * loaded yet, or open the VIP purchase screen.
 */
package app.photo.editor.ui;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.BillingVipActivity;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.activity.GallerySelectActivity;
import com.dranebex.photoeditor.module.frame.FrameEditView;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import app.photo.editor.dialog.UnlockAdDialog;
import app.util.file.FileUtils;

/**
 * The sticker panel's listener: stickers go onto the frame; a photo can be picked as a sticker;
 * a locked group unlocks by a rewarded ad or by going VIP.
 */
public final class FrameStickerListener implements StickerScrollLayout.StickerListener {
    public final FrameEditActivity activity;

    public FrameStickerListener(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddSticker(Bitmap bitmap) {
        ((FrameEditView) activity._$_findCachedViewById(R.id.fevFramePhoto)).addStickerView(bitmap);
    }

    @Override
    public void onDeleteSticker(String path) {
        activity.showDeleteStickerDialog(path);
    }

    @Override
    public void onSelectPhoto() {
        GallerySelectActivity.Companion.start(activity, 1007, activity.REQUEST_REPLACE_PHOTO);
        activity.setStickerPanelVisible(false);
    }

    @Override
    public void onVipUnlockClick(final int index, final String iconPath) {
        // The ad starts loading with the dialog, so it may be ready when the user asks for it.
        activity.requestRewardedAd();
        String title = activity.getString(R.string.watchAdUnlock) + "(" + activity.getString(R.string.freeInOneDay) + ")";
        activity.vipDialog = new UnlockAdDialog(activity, title, iconPath, activity.getString(R.string.unlockAdLoading),
                activity.getString(R.string.retryUnlockAd), new UnlockAdDialog.UnlockAdDialogListener() {
            @Override
            public void onRequestLoadAds() {
                ((StickerScrollLayout) activity._$_findCachedViewById(R.id.llFrameStickers)).setCurrentUnlockIndex(index);
                // The flag is set before the check. It is cleared only when the ad shows at once,
                // and it stays true after a new request is made.
                activity.showAdWhenLoaded = true;
                RewardedVideoAd ad = activity.rewardedVideoAd;
                if (ad != null && ad.isLoaded()) {
                    ad.show();
                    activity.showAdWhenLoaded = false;
                } else {
                    activity.requestRewardedAd();
                }
            }

            @Override
            public void onVipClick() {
                // The VIP screen gets REQUEST_UNLOCK_VIP_STICKER and a tag of "Frame_Sticker_"
                // plus the name of the folder holding the icon.
                BillingVipActivity.start(activity, activity.REQUEST_UNLOCK_VIP_STICKER, "Frame_Sticker_" + FileUtils.getFileParentDirName(iconPath));
            }
        });
        // The dialog is kept in the activity's vipDialog field, so the activity can reach it after
        // this method returns.
        activity.vipDialog.show();
    }
}
