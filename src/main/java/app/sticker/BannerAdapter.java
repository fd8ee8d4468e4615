/*
 * Feeds a ViewPager with one page per drawable id in bannerResIds, and holds back the host
 * activity's auto scroll while the user touches a page. Pages are inflated on demand, added to the
 * container in instantiateItem and removed in destroyItem. The page view serves as its own key,
 * which isViewFromObject compares by identity.
 */
package app.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.frame.BannerClickListener;
import com.dranebex.photoeditor.R;

public class BannerAdapter extends PagerAdapter {
    public Context context;
    public int[] bannerResIds;
    public BannerListener listener;

    public BannerAdapter(Context context, int[] bannerResIds, BannerListener bannerListener) {
        this.context = context;
        this.bannerResIds = bannerResIds;
        this.listener = bannerListener;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        int[] resIds = this.bannerResIds;
        // A null array gives an empty pager instead of an exception.
        return resIds == null ? 0 : resIds.length;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        // Inflated without a parent and added to the container at the end, since instantiateItem
        // must attach the page itself.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_billing_banner, (ViewGroup) null);
        int resId = this.bannerResIds[position];
        ((ImageView) inflate.findViewById(R.id.ivItemBillingBanner)).setImageResource(resId);
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // A touch-down cancels auto scroll; lifting or moving the finger removes any
                // pending scroll task and posts it again after scrollDelayMillis, so scrolling
                // resumes that long after the last touch.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                        // The cast requires the listener to be a BannerClickListener.
                        BannerClickListener bannerClickListener = (BannerClickListener) BannerAdapter.this.listener;
                        bannerClickListener.activity.scrollHandler.removeCallbacks(bannerClickListener.activity.autoScrollTask);
                        bannerClickListener.activity.scrollHandler.postDelayed(bannerClickListener.activity.autoScrollTask, bannerClickListener.activity.scrollDelayMillis);
                    }
                } else {
                    ((BannerClickListener) BannerAdapter.this.listener).activity.cancelAutoScroll();
                }
                // Returning false leaves the event unconsumed, so the page's own touch handling
                // still runs.
                return false;
            }
        });
        viewGroup.addView(inflate);
        return inflate;
    }

    public interface BannerListener {
    }
}
