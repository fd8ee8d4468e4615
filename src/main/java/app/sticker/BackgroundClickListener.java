/*
 * Reacts to a tap on a background card. A back item restores the top-level list, and a category
 * item shows that category's entries and records it as selectedItem. Any other item is applied to
 * the collage through the adapter's listener, which must be a CollageBackgroundListener. Colors
 * and gradients are painted directly and image resources go through an RxJava chain. Path items
 * hand their path to the activity and decide whether the ad unlock panel is shown.
 */
package app.sticker;

import com.dranebex.photoeditor.R;

import android.view.View;
import android.widget.RelativeLayout;

import com.dranebex.photoeditor.module.collage.CollageView;

import java.util.ArrayList;

import app.frame.CollageBackgroundListener;
import app.frame.UnlockBackgroundConsumer;
import app.frame.UnlockBackgroundOnSubscribe;
import app.photo.editor.bean.BackgroundBean;
import app.billing.ImageUtils;
import app.photo.editor.module.text.GradientData;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Ref;

public final class BackgroundClickListener implements View.OnClickListener {
    public final BackgroundAdapter adapter;
    /**
     * Shares the Ref filled in onBindViewHolder, so this listener reads the item its card was
     * bound to.
     */
    public final Ref.ObjectRef itemRef;

    public BackgroundClickListener(BackgroundAdapter backgroundAdapter, Ref.ObjectRef itemRef) {
        this.adapter = backgroundAdapter;
        this.itemRef = itemRef;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.itemRef.element;
        BackgroundBean backgroundBean = (BackgroundBean) obj;
        // Starts true and is used only by the path branch; the other applying branches write false
        // to the adapter directly.
        boolean needsAd = true;
        if (backgroundBean.isBack) {
            BackgroundAdapter backgroundAdapter = this.adapter;
            // setData copies allItems into visibleItems, so the top-level list survives later
            // category changes.
            backgroundAdapter.setData(backgroundAdapter.allItems);
            this.adapter.isTopLevel = true;
        } else if (backgroundBean.isCategory) {
            ArrayList<BackgroundBean> arrayList = this.adapter.itemsByCategory.get(backgroundBean.categoryName);
            // An unknown category name leaves the list and isTopLevel unchanged, yet the category
            // is still recorded as selectedItem.
            if (arrayList != null) {
                this.adapter.setData(arrayList);
                this.adapter.isTopLevel = false;
            }
            this.adapter.selectedItem = (BackgroundBean) this.itemRef.element;
        } else {
            int type = backgroundBean.type;
            if (type == BackgroundBean.TYPE_COLOR) {
                BackgroundAdapter backgroundAdapter2 = this.adapter;
                // Clearing pendingPath drops any path chosen earlier, so only the color now counts
                // as pending.
                backgroundAdapter2.pendingPath = null;
                BackgroundAdapter.BackgroundListener backgroundListener = backgroundAdapter2.listener;
                if (backgroundListener != null) {
                    int color = backgroundBean.value;
                    // The cast requires the listener to be a CollageBackgroundListener; any other
                    // implementation throws ClassCastException.
                    CollageBackgroundListener collageBackgroundListener = (CollageBackgroundListener) backgroundListener;
                    CollageView collageView = collageBackgroundListener.host.activity.collageView;
                    // collageView may be null, so each view call is checked on its own.
                    if (collageView != null) {
                        collageView.setBackgroundMode(0);
                    }
                    CollageView collageView2 = collageBackgroundListener.host.activity.collageView;
                    if (collageView2 != null) {
                        collageView2.setPatternPaintColor(color);
                    }
                    // A color needs no unlock, so the ad unlock panel is hidden and the save VIP
                    // badge is refreshed.
                    collageBackgroundListener.host.activity._$_findCachedViewById(R.id.rlAdsUnlockBackground).setVisibility(View.GONE);
                    collageBackgroundListener.host.activity.updateSaveVipBadge();
                }
                this.adapter.needsAd = false;
            } else if (type == BackgroundBean.TYPE_IMAGE) {
                BackgroundAdapter backgroundAdapter3 = this.adapter;
                backgroundAdapter3.pendingPath = null;
                BackgroundAdapter.BackgroundListener backgroundListener2 = backgroundAdapter3.listener;
                if (backgroundListener2 != null) {
                    int resId = backgroundBean.value;
                    CollageBackgroundListener collageBackgroundListener = (CollageBackgroundListener) backgroundListener2;
                    // The resource is handled by UnlockBackgroundOnSubscribe on an io thread and
                    // the result reaches UnlockBackgroundConsumer on the main thread, so the two
                    // lines below run before that result arrives.
                    Observable.create(new UnlockBackgroundOnSubscribe<>(collageBackgroundListener, resId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new UnlockBackgroundConsumer(collageBackgroundListener));
                    collageBackgroundListener.host.activity._$_findCachedViewById(R.id.rlAdsUnlockBackground).setVisibility(View.GONE);
                    collageBackgroundListener.host.activity.updateSaveVipBadge();
                }
                this.adapter.needsAd = false;
            } else if (type == BackgroundBean.TYPE_GRADIENT) {
                BackgroundAdapter backgroundAdapter4 = this.adapter;
                backgroundAdapter4.pendingPath = null;
                BackgroundAdapter.BackgroundListener backgroundListener3 = backgroundAdapter4.listener;
                if (backgroundListener3 != null) {
                    GradientData gradientData = backgroundBean.gradientData;
                    if (gradientData == null) {
                        // A gradient item without gradient data returns before needsAd is cleared,
                        // so the earlier needsAd value stays.
                        return;
                    }
                    CollageBackgroundListener collageBackgroundListener = (CollageBackgroundListener) backgroundListener3;
                    CollageView collageView = collageBackgroundListener.host.activity.collageView;
                    if (collageView != null) {
                        collageView.setBackgroundMode(0);
                    }
                    CollageView collageView2 = collageBackgroundListener.host.activity.collageView;
                    if (collageView2 != null) {
                        collageView2.setPatternPaintGradient(gradientData);
                    }
                    collageBackgroundListener.host.activity._$_findCachedViewById(R.id.rlAdsUnlockBackground).setVisibility(View.GONE);
                    collageBackgroundListener.host.activity.updateSaveVipBadge();
                }
                this.adapter.needsAd = false;
            } else if (type == BackgroundBean.TYPE_IMAGE_PATH) {
                BackgroundAdapter backgroundAdapter5 = this.adapter;
                BackgroundBean backgroundBean2 = (BackgroundBean) obj;
                // The path and category name are recorded even when no listener is set.
                backgroundAdapter5.pendingPath = backgroundBean2.imagePath;
                backgroundAdapter5.pendingName = backgroundBean2.categoryName;
                // An ad is needed only for a VIP category that the non-VIP user has not unlocked
                BackgroundBean backgroundBean3 = backgroundAdapter5.selectedItem;
                if ((backgroundBean3 != null ? backgroundBean3.vipFlag : false) && !ImageUtils.isVip()) {
                    BackgroundBean backgroundBean4 = this.adapter.selectedItem;
                    if (backgroundBean4 != null ? backgroundBean4.unlockedFlag : false) {
                        needsAd = false;
                    }
                } else {
                    needsAd = false;
                }
                // For example, a non-VIP user with a VIP category that is not unlocked leaves
                // needsAd true; an unlocked category, a VIP user or no selectedItem gives false.
                backgroundAdapter5.needsAd = needsAd;
                BackgroundAdapter backgroundAdapter6 = this.adapter;
                BackgroundAdapter.BackgroundListener backgroundListener4 = backgroundAdapter6.listener;
                if (backgroundListener4 != null) {
                    // The path is read again from the item; a null path skips the activity update
                    // and leaves the panel as it was.
                    String imagePath = ((BackgroundBean) this.itemRef.element).imagePath;
                    if (imagePath != null) {
                        boolean showUnlock = backgroundAdapter6.needsAd;
                        CollageBackgroundListener collageBackgroundListener = (CollageBackgroundListener) backgroundListener4;
                        // The activity gets the path whether or not an ad is needed; only the
                        // visibility of the unlock panel depends on needsAd.
                        collageBackgroundListener.host.activity.changeBgImagePath(imagePath);
                        if (showUnlock) {
                            RelativeLayout rlAdsUnlockBackground = (RelativeLayout) collageBackgroundListener.host.activity._$_findCachedViewById(R.id.rlAdsUnlockBackground);
                            rlAdsUnlockBackground.setVisibility(View.VISIBLE);
                        } else {
                            collageBackgroundListener.host.activity._$_findCachedViewById(R.id.rlAdsUnlockBackground).setVisibility(View.GONE);
                        }
                        collageBackgroundListener.host.activity.updateSaveVipBadge();
                    }
                }
            }
        }
    }
}
