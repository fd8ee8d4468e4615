package app.frame;

import androidx.viewpager.widget.ViewPager;

import com.dranebex.photoeditor.activity.MainActivity;

/**
 * Gives each carousel page its full time on screen: a page that is selected, by hand or by the auto
 * scroll, restarts the wait before the next one.
 */
public class CarouselPageListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public CarouselPageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.mHandler.removeCallbacks(activity.scrollRun);
        activity.mHandler.postDelayed(activity.scrollRun, activity.AUTO_SCROLL_TIME);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
