package app.photo.core.frame;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameSelectActivity;
import com.dranebex.photoeditor.widget.ScrollViewPager;

import app.photo.core.sticker.TitleAdapter;

/**
 * A tapped category title turns the picker's pager to that page; the page change then moves the
 * title highlight and loads the page's frames.
 */
public final class FrameTitleListener implements TitleAdapter.OnTitleClickListener {
    public final FrameSelectActivity activity;

    public FrameTitleListener(FrameSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTitleClick(int position) {
        ((ScrollViewPager) activity._$_findCachedViewById(R.id.vpFrameSelectDetails)).setCurrentItem(position);
    }
}
