/*
 * Tracks which page of the gallery picker is showing, storing its index on the activity and
 * switching the two tab markers.
 */
package app.photo.core.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.GallerySelectActivity;

/**
 * Keeps the picker's current page and marks its tab.
 */
public final class GalleryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final GallerySelectActivity activity;

    public GalleryPageChangeListener(GallerySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Other picker code can read currentPage to learn which page is current.
        activity.currentPage = position;
        // Page 0 shows the first marker and page 1 the second; any other position hides both.
        activity._$_findCachedViewById(R.id.tvCurrentAll).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        activity._$_findCachedViewById(R.id.tvCurrentAlbum).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }
}
