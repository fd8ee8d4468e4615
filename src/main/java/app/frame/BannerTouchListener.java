package app.frame;

import android.view.MotionEvent;
import android.view.View;

import com.dranebex.photoeditor.activity.BillingVipActivity;

/**
 * Pauses the VIP banner's auto scroll while a finger is on the pager and starts it again when the
 * finger lifts. Returns false so the pager still swipes.
 */
public class BannerTouchListener implements View.OnTouchListener {
    public final BillingVipActivity activity;

    public BannerTouchListener(BillingVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            activity.cancelAutoScroll();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activity.scrollHandler.removeCallbacks(activity.autoScrollTask);
            activity.scrollHandler.postDelayed(activity.autoScrollTask, activity.scrollDelayMillis);
        }
        return false;
    }
}
