/*
 * Routes a click from one of the age screen's buttons, chosen by the code given at construction,
 * either to closing that screen or to a pager page. The target is always cast to AgePhotoActivity,
 * so it must be one.
 */
package com.dranebex.photoeditor.activity;

import com.dranebex.photoeditor.R;

import android.view.View;

import com.dranebex.photoeditor.widget.ScrollViewPager;


// code 0 closes the screen, codes 1 to 3 select the pages 0 to 2
public final class PageClickListener implements View.OnClickListener {
    public final int code;
    public final Object target;

    public PageClickListener(int i, Object obj) {
        this.code = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.code;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        // Any code outside 0 to 3 throws a NullPointerException.
                        throw null;
                    }
                    ScrollViewPager scrollViewPager = (ScrollViewPager) ((AgePhotoActivity) this.target)._$_findCachedViewById(R.id.svpAgePhotos);
                    // The one-argument setCurrentItem is used here, unlike the save flow's
                    // animated call; page 2 is the strong aged rendering.
                    scrollViewPager.setCurrentItem(2);
                    return;
                }
                ScrollViewPager scrollViewPager2 = (ScrollViewPager) ((AgePhotoActivity) this.target)._$_findCachedViewById(R.id.svpAgePhotos);
                scrollViewPager2.setCurrentItem(1);
                return;
            }
            ScrollViewPager scrollViewPager3 = (ScrollViewPager) ((AgePhotoActivity) this.target)._$_findCachedViewById(R.id.svpAgePhotos);
            scrollViewPager3.setCurrentItem(0);
            return;
        }
        ((AgePhotoActivity) this.target).finish();
    }
}
