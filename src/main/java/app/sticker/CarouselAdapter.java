/*
 * Feeds a ViewPager with StickerItem pages, each showing either a plain drawable or a unified
 * native ad inside the same layout. instantiateItem chooses the branch by isAd, hides the views of
 * the other branch and sends a tap on the drawable to the listener with the page position. Touches
 * are forwarded as stopScroll and startScroll so the host can pause automatic paging. Pages are
 * added to and removed from the container here, and each page view is its own key.
 */
package app.sticker;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dranebex.photoeditor.R;

import java.util.List;

import app.model.carousel.StickerItem;

public class CarouselAdapter extends PagerAdapter {
    public Context context;
    public List<StickerItem> items;
    public CarouselListener listener;
    /**
     * A float animator from 0 to 1 with a bounce interpolator over 3000 ms, built once per
     * adapter.
     */
    public ValueAnimator scrollAnimator;

    public CarouselAdapter(Context context, List<StickerItem> list, CarouselListener carouselListener) {
        new ArgbEvaluator();
        this.context = context;
        this.items = list;
        this.listener = carouselListener;
        this.scrollAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.scrollAnimator.setInterpolator(new BounceInterpolator());
        this.scrollAnimator.setDuration(3000L);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        List<StickerItem> list = this.items;
        // A null list gives an empty pager instead of an exception.
        return list == null ? 0 : list.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_carousel_ads, (ViewGroup) null);
        inflate.setFocusable(true);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.ivNotAds);
        // The ad container is a CardView held as its FrameLayout supertype; only its visibility is
        // used.
        FrameLayout frameLayout = (CardView) inflate.findViewById(R.id.cvItemAds);
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) inflate.findViewById(R.id.unAdsCarouselItem);
        StickerItem stickerItem = this.items.get(position);
        // Ad pages and plain pages share one layout, so each branch must hide the other branch's
        // views.
        if (stickerItem.isAd) {
            imageView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            UnifiedNativeAd nativeAd = stickerItem.nativeAd;
            unifiedNativeAdView.setVisibility(View.VISIBLE);
            // Each asset view is registered on the ad view and filled before setNativeAd is called
            // at the end of this branch.
            unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.contentad_headline));
            unifiedNativeAdView.setImageView(unifiedNativeAdView.findViewById(R.id.contentad_image));
            unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.contentad_body));
            unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.contentad_call_to_action));
            unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.contentad_logo));
            unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.contentad_advertiser));
            ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            List<NativeAd.Image> images = nativeAd.getImages();
            // Only the first ad image is shown; with no images the image view is left as inflated.
            if (images.size() > 0) {
                ((ImageView) unifiedNativeAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
            NativeAd.Image icon = nativeAd.getIcon();
            // An ad without an icon hides the icon view instead of leaving it empty.
            if (icon == null) {
                unifiedNativeAdView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
                unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
            unifiedNativeAdView.setNativeAd(nativeAd);
        } else {
            imageView.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            // For a plain page, imageResId is a drawable resource id.
            imageView.setImageResource(stickerItem.imageResId);
        }
        // Attached even on ad pages, where this view is hidden, so only plain pages can report
        // onItemClick.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarouselAdapter.CarouselListener carouselListener = CarouselAdapter.this.listener;
                if (carouselListener != null) {
                    // position is the final parameter captured when the page was made, so each
                    // page reports its own index.
                    carouselListener.onItemClick(position);
                }
            }
        });
        // A touch-down calls stopScroll, and lifting or moving calls startScroll; these calls need
        // a non-null listener.
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                        CarouselAdapter.this.listener.startScroll();
                    }
                } else {
                    CarouselAdapter.this.listener.stopScroll();
                }
                // Returning false leaves the event unconsumed, so the page's own touch handling
                // still runs.
                return false;
            }
        });
        viewGroup.addView(inflate);
        return inflate;
    }

    /**
     * Implemented by the host: onItemClick receives the page index, and stopScroll and startScroll
     * bracket a user's touch.
     */
    public interface CarouselListener {
        void onItemClick(int position);

        void startScroll();

        void stopScroll();
    }
}
