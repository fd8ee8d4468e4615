/*
 * Builds a frame-picking screen: a horizontal strip of seven category titles above a swipeable
 * pager that holds one frame-list fragment per category. setupViews fills both in one fixed order
 * (local, love, travel, poster, social, festival, other), and the same order is used by the
 * page-position switch. A page change scrolls to and highlights the matching title and asks that
 * page's fragment to load its frames. All fragments share one callback that closes the activity,
 * and tapping the header closes it too. Views are fetched through a small cache keyed by view id.
 */
package com.dranebex.photoeditor.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import app.frame.BaseActivity;
import app.photo.core.frame.FrameTitleListener;
import app.photo.core.sticker.TitleAdapter;
import app.photo.core.album.FrameListFragment;
import app.photo.core.album.FestivalFramesFragment;
import app.photo.core.album.LocalFramesFragment;
import app.photo.core.album.LoveFramesFragment;
import app.photo.core.album.OtherFramesFragment;
import app.photo.core.album.PosterFramesFragment;
import app.photo.core.album.SocialFramesFragment;
import app.photo.core.album.TravelFramesFragment;
import app.photo.core.view.pager.GalleryPagerAdapter;
import app.photo.editor.util.ViewUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

/*
 *         frame select activity
 */

public final class FrameSelectActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);
    /**
     * Created on first use by _$_findCachedViewById; maps a view id (boxed Integer) to the View
     * found for it.
     */
    public HashMap viewCache;
    /**
     * Pages of the pager, in add order; index i here must be the same category as title i and as
     * position i in onPageSelected.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TitleAdapter titleAdapter;
    public GalleryPagerAdapter pagerAdapter;
    public int currentIndex;
    /**
     * One field per category; setupViews builds and adds a fragment only while its field is still
     * null.
     */
    public FrameListFragment localFrames;
    public FrameListFragment loveFrames;
    public FrameListFragment travelFrames;
    public FrameListFragment posterFrames;
    public FrameListFragment socialFrames;
    public FrameListFragment festivalFrames;
    public FrameListFragment otherFrames;
    /**
     * Handed to all seven fragments, so a back request from any of them ends this activity.
     */
    public final FrameListFragment.Callbacks fragmentCallbacks = new FrameListFragment.Callbacks() {
        public void back() {
            FrameSelectActivity.this.finish();
        }

    };

    /**
     * Must run after setContentView, since every view here comes from findViewById via the cache;
     * onCreate keeps that order.
     */
    public final void setupViews() {
        // Used without a null check, so the layout must contain this header.
        RelativeLayout header = (RelativeLayout) _$_findCachedViewById(R.id.rlHeaderFrameSelect);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FrameSelectActivity.this.finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The titles scroll sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView titleList = (RecyclerView) _$_findCachedViewById(R.id.rvFrameTitles);
        if (titleList != null) {
            titleList.setLayoutManager(layoutManager);
        }

        ArrayList<String> titles = new ArrayList<>();
        titles.add(ViewUtils.getString(com.dranebex.photoeditor.R.string.local));
        titles.add(ViewUtils.getString(R.string.love));
        titles.add(ViewUtils.getString(R.string.travel));
        titles.add(ViewUtils.getString(R.string.poster));
        titles.add(ViewUtils.getString(R.string.social));
        titles.add(ViewUtils.getString(R.string.festival));
        titles.add(ViewUtils.getString(R.string.other));
        FrameTitleListener titleListener = new FrameTitleListener(this);
        // The titles list is built in the same order as the fragments below; changing one order
        // without the other makes a title open the wrong page.
        this.titleAdapter = new TitleAdapter(this, titles, titleListener);
        if (titleAdapter != null) {
            // The first title is highlighted to match the pager, which starts on page 0;
            // currentIndex is set to the same value below.
            titleAdapter.setCurrentSelectIndex(0);
        }

        this.currentIndex = 0;
        titleList = (RecyclerView) _$_findCachedViewById(R.id.rvFrameTitles);
        if (titleList != null) {
            titleList.setAdapter(titleAdapter);
        }

        ViewPager pager = (ScrollViewPager) _$_findCachedViewById(R.id.vpFrameSelectDetails);
        // With seven pages, no page has more than six neighbours, so a limit of 10 keeps all pages
        // alive once they are created.
        pager.setOffscreenPageLimit(10);
        // Because of the null guards, a second run of setupViews would not add fragments again,
        // and the list would keep its seven entries.
        if (this.localFrames == null) {
            FrameListFragment.Callbacks callbacks = fragmentCallbacks;
            this.localFrames = new LocalFramesFragment(callbacks);
            this.fragments.add(this.localFrames);
        }

        if (this.loveFrames == null) {
            FrameListFragment.Callbacks callbacks = fragmentCallbacks;
            this.loveFrames = new LoveFramesFragment(callbacks);
            this.fragments.add(this.loveFrames);
        }

        if (this.travelFrames == null) {
            FrameListFragment.Callbacks callbacks = fragmentCallbacks;
            this.travelFrames = new TravelFramesFragment(callbacks);
            this.fragments.add(this.travelFrames);
        }

        if (this.posterFrames == null) {
            FrameListFragment.Callbacks callbacks = fragmentCallbacks;
            this.posterFrames = new PosterFramesFragment(callbacks);
            this.fragments.add(this.posterFrames);
        }

        if (this.socialFrames == null) {
            FrameListFragment.Callbacks callbacks = fragmentCallbacks;
            this.socialFrames = new SocialFramesFragment(callbacks);
            this.fragments.add(this.socialFrames);
        }

        if (this.festivalFrames == null) {
            FrameListFragment.Callbacks callbacks = fragmentCallbacks;
            this.festivalFrames = new FestivalFramesFragment(callbacks);
            this.fragments.add(this.festivalFrames);
        }

        if (this.otherFrames == null) {
            FrameListFragment.Callbacks callbacks = fragmentCallbacks;
            this.otherFrames = new OtherFramesFragment(callbacks);
            this.fragments.add(this.otherFrames);
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The adapter is given the fragments list, so the pager's page count and order come from
        // that list.
        pagerAdapter = new GalleryPagerAdapter(fragmentManager, fragments);
        ((ScrollViewPager) _$_findCachedViewById(R.id.vpFrameSelectDetails)).setCanScrool(true);
        pager = (ScrollViewPager) _$_findCachedViewById(R.id.vpFrameSelectDetails);
        pager.setAdapter(pagerAdapter);
        // showFrames is called on each fragment only after the pager has its adapter.
        FrameListFragment fragment = this.localFrames;
        if (fragment != null) {
            fragment.showFrames();
        }

        fragment = this.loveFrames;
        if (fragment != null) {
            fragment.showFrames();
        }

        fragment = this.travelFrames;
        if (fragment != null) {
            fragment.showFrames();
        }

        fragment = this.posterFrames;
        if (fragment != null) {
            fragment.showFrames();
        }

        fragment = this.socialFrames;
        if (fragment != null) {
            fragment.showFrames();
        }

        fragment = this.festivalFrames;
        if (fragment != null) {
            fragment.showFrames();
        }

        fragment = this.otherFrames;
        if (fragment != null) {
            fragment.showFrames();
        }

        fragment = this.localFrames;
        if (fragment != null) {
            fragment.showFrames();
        }

        // This listener is attached after the adapter, and ViewPager does not report the starting
        // page as selected, so loading for page 0 is started here directly.
        fragment = this.localFrames;
        if (fragment != null) {
            fragment.asyncFrames();
        }

        ((ScrollViewPager) _$_findCachedViewById(R.id.vpFrameSelectDetails)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                RecyclerView titleList = (RecyclerView) FrameSelectActivity.this._$_findCachedViewById(R.id.rvFrameTitles);
                if (titleList != null) {
                    titleList.smoothScrollToPosition(position);
                }

                if (titleAdapter != null) {
                    titleAdapter.selectedIndex = position;
                    // Redrawing every title row lets the row selected before lose its highlight,
                    // not just the new row gain one.
                    titleAdapter.notifyDataSetChanged();
                }

                FrameListFragment fragment;
                if (position == 0) {
                    fragment = FrameSelectActivity.this.localFrames;
                    if (fragment != null) {
                        fragment.asyncFrames();
                    }
                } else if (position == 1) {
                    fragment = FrameSelectActivity.this.loveFrames;
                    if (fragment != null) {
                        fragment.asyncFrames();
                    }
                } else if (position == 2) {
                    fragment = FrameSelectActivity.this.travelFrames;
                    if (fragment != null) {
                        fragment.asyncFrames();
                    }
                } else if (position == 3) {
                    fragment = posterFrames;
                    if (fragment != null) {
                        fragment.asyncFrames();
                    }
                } else if (position == 4) {
                    fragment = socialFrames;
                    if (fragment != null) {
                        fragment.asyncFrames();
                    }
                } else if (position == 5) {
                    fragment = festivalFrames;
                    if (fragment != null) {
                        fragment.asyncFrames();
                    }
                } else if (position == 6) {
                    fragment = otherFrames;
                    if (fragment != null) {
                        fragment.asyncFrames();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If anything during setup throws, the error is logged and the activity finishes.
        try {
            // As on the gallery screen, null keeps the base class from restoring the pages: they
            // are always built anew below, even after the activity is recreated.
            super.onCreate(null);
            setContentView(R.layout.activity_frame_select);
            setupViews();
        } catch (Exception e) {
            Log.e("FrameSelectActivity", "Failed to set up frame selection", e);
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Key string for the photo path; Companion.getEXTRA_PHOTO_PATH returns the same literal.
     */
    public static final String extraPhotoPath() {
        return "extra_photo_path";
    }

    /**
     * The lookup result is stored even when findViewById returns null. A stored null reads back as
     * a miss, so the next call with that id searches again. Example: the first call for
     * rvFrameTitles searches and stores the view, and later calls return the stored view without
     * searching.
     */
    public View _$_findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = this.findViewById(viewId);
            viewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Takes the marker only to reach the private constructor; callers pass null, as the static
         * Companion field does.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getEXTRA_PHOTO_PATH() {
            FrameSelectActivity.extraPhotoPath();
            return "extra_photo_path";
        }
    }
}
