package app.frame;

import com.dranebex.photoeditor.activity.BillingVipActivity;

import app.sticker.BannerAdapter;

/**
 * The VIP screen's banner listener: it hands the adapter the screen whose auto scroll a touch on a
 * banner page pauses and resumes.
 */
public class BannerClickListener implements BannerAdapter.BannerListener {
    public final BillingVipActivity activity;

    public BannerClickListener(BillingVipActivity activity) {
        this.activity = activity;
    }
}
