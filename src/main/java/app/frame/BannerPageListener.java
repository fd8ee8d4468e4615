package app.frame;

import androidx.viewpager.widget.ViewPager;

import com.dranebex.photoeditor.activity.BillingVipActivity;

/**
 * Gives each VIP banner page its full time on screen: a page that is selected, by hand or by the
 * auto scroll, restarts the wait before the next one.
 */
public class BannerPageListener implements ViewPager.OnPageChangeListener {
    public final BillingVipActivity activity;

    public BannerPageListener(BillingVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.scrollHandler.removeCallbacks(activity.autoScrollTask);
        activity.scrollHandler.postDelayed(activity.autoScrollTask, activity.scrollDelayMillis);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
