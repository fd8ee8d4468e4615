/*
 * Routes the mirror sticker panel's callbacks to MirrorPhotoActivity helpers or to other screens.
 * The unlock path works through shared state on the activity: the dialog, the rewarded ad, its
 * loading flag and a pending-show flag.
 */
package app.frame;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.BillingVipActivity;
import com.dranebex.photoeditor.activity.GallerySelectActivity;
import com.dranebex.photoeditor.activity.MirrorPhotoActivity;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;

import app.photo.editor.dialog.UnlockAdDialog;
import app.util.file.FileUtils;

/**
 * The mirror sticker panel: a picked sticker goes on the photo, an own sticker can be deleted, a
 * photo can be picked as a sticker, and a VIP group is unlocked by a rewarded ad or by VIP.
 */
public final class StickerListener implements StickerScrollLayout.StickerListener {
    public final MirrorPhotoActivity activity;

    public StickerListener(MirrorPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddSticker(Bitmap bitmap) {
        MirrorPhotoActivity.addSticker(activity, bitmap);
    }

    @Override
    public void onDeleteSticker(String path) {
        MirrorPhotoActivity.showDeleteStickerDialog(activity, path);
    }

    @Override
    public void onSelectPhoto() {
        GallerySelectActivity.Companion.start(activity, 1007, activity.REQUEST_PICK_PHOTO);
        activity.hideFooterSubMenus();
    }

    @Override
    public void onVipUnlockClick(final int index, final String iconPath) {
        // Loading of the rewarded ad starts before the dialog opens, so the ad may be ready by the
        // time the user asks to watch it.
        activity.loadRewardedStickerAd();
        // The second string is put in parentheses after the first, so "A" and "B" give "A(B)".
        String title = activity.getString(R.string.watchAdUnlock) + "(" + activity.getString(R.string.freeInOneDay) + ")";
        activity.stickerUnlockDialog = new UnlockAdDialog(activity, title, iconPath, activity.getString(R.string.unlockAdLoading),
                activity.getString(R.string.retryUnlockAd), new UnlockAdDialog.UnlockAdDialogListener() {
            @Override
            public void onVipClick() {
                // The VIP screen gets "Mirror_Sticker_" followed by the result of
                // FileUtils.getFileParentDirName for the icon path, and the request code
                // REQUEST_UNLOCK_STICKER.
                BillingVipActivity.start(activity, activity.REQUEST_UNLOCK_STICKER, "Mirror_Sticker_" + FileUtils.getFileParentDirName(iconPath));
            }

            @Override
            public void onRequestLoadAds() {
                ((StickerScrollLayout) activity._$_findCachedViewById(R.id.llMirrorStickers)).setCurrentUnlockIndex(index);
                // The flag is set before the check and cleared only when the ad is shown here, so
                // it stays true while the ad is still loading.
                activity.stickerAdPendingShow = true;
                if (activity.stickerRewardAd != null && activity.stickerRewardAd.isLoaded()) {
                    activity.stickerRewardAd.show();
                    activity.stickerAdPendingShow = false;
                } else if (!activity.isStickerAdLoading) {
                    activity.loadRewardedStickerAd();
                }
            }
        });
        activity.stickerUnlockDialog.show();
    }
}
