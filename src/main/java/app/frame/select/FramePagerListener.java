/*
 * Keeps the two indicator lines of the frame background layout in step with its pager. Page 0
 * shows the background colour line and hides the padding line; page 1 does the reverse.
 */
package app.frame.select;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dranebex.photoeditor.module.frame.FrameBackgroundLayout;

public class FramePagerListener implements ViewPager.OnPageChangeListener {

    public final FrameBackgroundLayout layout;

    public FramePagerListener(FrameBackgroundLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Any other page leaves both lines as they were.
        if (position == 0) {
            layout.bgColorLine.setVisibility(View.VISIBLE);

            layout.paddingLine.setVisibility(View.GONE);
        } else if (position == 1) {
            layout.bgColorLine.setVisibility(View.GONE);

            layout.paddingLine.setVisibility(View.VISIBLE);
        }
    }

}
