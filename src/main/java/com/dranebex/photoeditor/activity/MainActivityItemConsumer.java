/*
 * Each StickerItem received is appended to MainActivity's mStickerList and the pager adapter is
 * refreshed. The first item also starts the carousel auto scroll by posting scrollRun on mHandler
 * after AUTO_SCROLL_TIME. Modes 0 and 1 run identical code. The mCarouselScroll flag is shared
 * across calls, so later items only add and refresh.
 */
package com.dranebex.photoeditor.activity;

import androidx.viewpager.widget.PagerAdapter;


import io.reactivex.functions.Consumer;

import app.model.carousel.StickerItem;

public final class MainActivityItemConsumer implements Consumer {

    @Override
    public final void accept(Object t) {
        switch (this.mode) {
            case 0: {
                StickerItem itemA = (StickerItem) t;
                MainActivity mainActivity = (MainActivity) this.activity;
                mainActivity.mStickerList.add(itemA);
                PagerAdapter adapter = mainActivity.mAdapter;
                // With no adapter yet, the item is still stored in the list, and only the refresh
                // is skipped.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // start the carousel auto scroll once the first item has arrived
                if (!mainActivity.mCarouselScroll) {
                    // The flag is set before posting and is never cleared here, so the delayed
                    // post happens at most once for a given activity.
                    mainActivity.mCarouselScroll = true;
                    // Removing any pending scrollRun first keeps a second copy from being queued
                    // on the handler.
                    mainActivity.mHandler.removeCallbacks(mainActivity.scrollRun);
                    mainActivity.mHandler.postDelayed(mainActivity.scrollRun, mainActivity.AUTO_SCROLL_TIME);
                }
            }
            return;
            case 1: {
                StickerItem itemB = (StickerItem) t;
                MainActivity mainActivity = (MainActivity) this.activity;
                mainActivity.mStickerList.add(itemB);
                PagerAdapter adapter = mainActivity.mAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (!mainActivity.mCarouselScroll) {
                    mainActivity.mCarouselScroll = true;
                    mainActivity.mHandler.removeCallbacks(mainActivity.scrollRun);
                    mainActivity.mHandler.postDelayed(mainActivity.scrollRun, mainActivity.AUTO_SCROLL_TIME);
                }
            }
            return;
            default:
                // Any mode other than 0 or 1 throws a NullPointerException.
                throw null;
        }

    }

    /**
     * The activity argument must be a MainActivity by the time accept runs, or the cast fails.
     */
    public MainActivityItemConsumer(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    public final Object activity;
    public final int mode;
}
