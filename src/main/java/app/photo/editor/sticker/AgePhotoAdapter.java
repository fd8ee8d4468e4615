/*
 * Builds the three pager pages from one layout. Page 0 decodes the photo from photoPath each time
 * it is created, while pages 1 and 2 show whatever mildPhoto and strongPhoto hold at that moment.
 * The lock bar appears on pages 1 and 2 while unlocked is false, and its two buttons call the
 * listener. Each created page's lock bar is stored in lockViews so shakeUnlock can animate it
 * later.
 */
package app.photo.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dranebex.photoeditor.R;

import app.billing.ImageUtils;

/**
 * The age screen's three pages: 0 the photo as it is, 1 the mild and 2 the strong aged version.
 * Until unlocked, the aged pages carry the unlock bar (a rewarded video or VIP).
 */
public class AgePhotoAdapter extends PagerAdapter {

    public interface AdapterListener {
        void onWatchAd();

        void onVipClick();
    }

    public final Context context;
    public final String photoPath;
    public final AdapterListener listener;
    /**
     * Read only when a page is created, so pages already on show keep their lock state.
     */
    public boolean unlocked;
    /**
     * If null when its page is created, that page shows no picture.
     */
    public Bitmap mildPhoto;
    public Bitmap strongPhoto;
    // the unlock bar of each page on show, to shake it
    public final View[] lockViews = new View[3];

    public AgePhotoAdapter(Context context, String photoPath, AdapterListener listener) {
        this.context = context;
        this.photoPath = photoPath;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Fixed at three, which matches the size of lockViews.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_age_photo, container, false);
        ImageView photo = (ImageView) page.findViewById(R.id.ivAgePhoto);
        if (position == 0) {
            // Decoded again on every creation of page 0, with no caching here.
            photo.setImageBitmap(ImageUtils.decodeBitmapFromFile(photoPath));
        } else {
            photo.setImageBitmap(position == 1 ? mildPhoto : strongPhoto);
        }
        View lock = page.findViewById(R.id.llAgeLock);
        // Page 0 never shows the lock bar.
        lock.setVisibility(position > 0 && !unlocked ? View.VISIBLE : View.GONE);
        page.findViewById(R.id.tvAgeWatchAd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWatchAd();
            }
        });
        page.findViewById(R.id.tvAgeVip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVipClick();
            }
        });
        // Overwritten each time the page is created, so the slot holds the latest view for that
        // position.
        lockViews[position] = lock;
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Shakes the given page's unlock bar, to show that the page must be unlocked first.
     */
    public void shakeUnlock(int page) {
        // page must be 0 to 2; if that page has never been created, the slot is null and nothing
        // happens.
        View lock = lockViews[page];
        if (lock != null) {
            // Moves up to 12 dp sideways; CycleInterpolator(3) swings it back and forth three
            // times within the 400 ms.
            TranslateAnimation shake = new TranslateAnimation(0, 12 * context.getResources().getDisplayMetrics().density, 0, 0);
            shake.setInterpolator(new CycleInterpolator(3));
            shake.setDuration(400);
            lock.startAnimation(shake);
        }
    }
}
