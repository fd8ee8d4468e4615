/*
 * Toggles the filter panel and applies the filter picked in it. onClick either closes the panel or
 * hides the others and shows it, passing this object to initFilters so that each pick arrives in
 * onChange. onChange marks the pick in the strip, shows or hides the strength bar and shows the
 * spinner. It then runs FrameFilterObservable on an io thread and hands its emission to
 * FrameFilterResultConsumer on the main thread.
 */
package app.photo.editor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.filter.FilterScrollLayout;

import app.filter.ui.FilterAdapter;
import app.frame.FrameFilterObservable;
import app.frame.FrameFilterResultConsumer;
import app.photo.editor.bean.FilterBean;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Opens the filter panel (its list is built on the first opening), or closes it when it is open.
 * A picked filter is applied to the photo, with the strength bar for filters that have one.
 */
public final class FrameFilterClickListener implements View.OnClickListener, FilterAdapter.OnFilterChangeListener {
    public final FrameEditActivity activity;

    public FrameFilterClickListener(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.currentPanel == activity.PANEL_FILTER) {
            activity.hideCurrentPanel();
            return;
        }
        activity.hideCurrentPanel();
        activity.hideAdjustSticker();
        ((FilterScrollLayout) activity._$_findCachedViewById(R.id.fslFrameFilter)).initFilters(this);
        activity._$_findCachedViewById(R.id.llFramePhotoFilter).setVisibility(View.VISIBLE);
        activity.currentPanel = activity.PANEL_FILTER;
    }

    @Override
    public void onChange(int index, FilterBean filterBean) {
        ((FilterScrollLayout) activity._$_findCachedViewById(R.id.fslFrameFilter)).changeSelectIndex(index);
        // The bar and its label both start at the filter's stored progress. A filter without
        // progress hides the bar, so no earlier value is left showing.
        if (filterBean.hasProgress) {
            activity._$_findCachedViewById(R.id.llFilterAdjust).setVisibility(View.VISIBLE);
            ((AppCompatSeekBar) activity._$_findCachedViewById(R.id.sbFilterAdjust)).setProgress(filterBean.progress);
            ((TextView) activity._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf(filterBean.progress));
        } else {
            activity._$_findCachedViewById(R.id.llFilterAdjust).setVisibility(View.GONE);
        }
        activity._$_findCachedViewById(R.id.pbFrameEdit).setVisibility(View.VISIBLE);
        // subscribeOn moves the observable's work to an io thread, and observeOn delivers its
        // emission on the main thread, where the consumer can touch views.
        Observable.create(new FrameFilterObservable<>(activity, null)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FrameFilterResultConsumer(activity));
    }
}
