package app.frame;

import com.dranebex.photoeditor.activity.GallerySelectActivity;
import com.dranebex.photoeditor.activity.MainActivity;
import com.flurry.android.FlurryAgent;

import app.model.carousel.StickerItem;
import app.sticker.CarouselAdapter;
import photoeditor.cache.PermissionUtils;

/**
 * Home's carousel listener: a tap on the banner opens the editor's photo picker (after the storage
 * permission), and a finger on a page pauses and resumes the auto scroll.
 */
public class CarouselItemListener implements CarouselAdapter.CarouselListener {
    public final MainActivity activity;

    public CarouselItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        StickerItem item = activity.mStickerList.get(position);
        if (!item.isAd) {
            // A request that was asked ends the tap; the granted result opens the same picker.
            if (PermissionUtils.requestStoragePermission(activity, activity.getREQUEST_EDITOR_PERMISSION())) {
                return;
            }
            GallerySelectActivity.start(activity, 1004, activity.getREQUEST_GALLERY_GOTO_COLLAGE());
            FlurryAgent.logEvent("editor");
        }
    }

    @Override
    public void startScroll() {
        activity.mHandler.removeCallbacks(activity.scrollRun);
        activity.mHandler.postDelayed(activity.scrollRun, activity.AUTO_SCROLL_TIME);
    }

    @Override
    public void stopScroll() {
        activity.mHandler.removeCallbacksAndMessages(null);
    }
}
