/*
 * Applies a frame filter strength when the user releases the filter seek bar. The progress bar
 * value is mapped to a float in a way that depends on the selected filter type, and the label is
 * updated to match. A background job then filters the frame, and its result is handled on the main
 * thread. If no filter is selected, it only hides the progress bar.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.filter.FilterScrollLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Ref;
import app.photo.editor.bean.FilterBean;

public final class FrameFilterSeekListener implements SeekBar.OnSeekBarChangeListener {

  public final FrameEditActivity activity;

  public FrameFilterSeekListener(FrameEditActivity activity) {
    this.activity = activity;
  }

  /**
   * Work happens only when the touch stops, so filtering runs once per drag instead of on every
   * step.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    AppCompatSeekBar seekFilter = (AppCompatSeekBar) activity._$_findCachedViewById(R.id.sbFilterAdjust);
    final int progress = seekFilter.getProgress();
    ProgressBar pbFrameEdit = (ProgressBar) activity._$_findCachedViewById(R.id.pbFrameEdit);
    pbFrameEdit.setVisibility(View.VISIBLE);
    Ref.FloatRef filterHolder = new Ref.FloatRef();
    // Filter types that are not listed below keep a strength of 0 and leave the label unchanged.
    filterHolder.element = 0;
    FilterScrollLayout filterLayout = (FilterScrollLayout) activity._$_findCachedViewById(R.id.fslFrameFilter);
    FilterBean filterBean = filterLayout.getCurrentFilterBean();
    if (filterBean == null) {
      pbFrameEdit.setVisibility(View.GONE);
      return;
    }
    switch (filterBean.type) {
      case 102:
        TextView tvFilterProgress = (TextView) activity._$_findCachedViewById(R.id.tvFilterProgress);
        tvFilterProgress.setText(String.valueOf(progress));
        // Type 102 inverts the value: a progress of 30 gives 1 - 0.3 = 0.7, and the label shows
        // 30.
        filterHolder.element = 1 - progress / 100f;
        break;
      case 205: {
        // Types 205 and 206 treat 50 as the midpoint, mapped to -1..1. A progress of 75 gives 0.5
        // and the label 50. A progress of 20 gives -0.6 and the label -60.
        if (progress > 50) {
          filterHolder.element = (progress - 50f) / 50;
          TextView tv = (TextView) activity._$_findCachedViewById(R.id.tvFilterProgress);
          tv.setText(String.valueOf((progress - 50) * 2));
        } else {
          filterHolder.element = -(50f - progress) / 50;
          TextView tv = (TextView) activity._$_findCachedViewById(R.id.tvFilterProgress);
          tv.setText(String.valueOf(-((50 - progress) * 2)));
        }
        break;
      }
      case 304:
        // Type 304 maps linearly to 0..1, so a progress of 40 gives 0.4.
        filterHolder.element = progress / 100f;
        ((TextView) activity._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf(progress));
        break;
      case 206:
        if (progress > 50) {
          filterHolder.element = (progress - 50f) / 50;
          TextView tv = (TextView) activity._$_findCachedViewById(R.id.tvFilterProgress);
          tv.setText(String.valueOf((progress - 50) * 2));
        } else {
          filterHolder.element = -(50f - progress) / 50;
          TextView tv = (TextView) activity._$_findCachedViewById(R.id.tvFilterProgress);
          tv.setText(String.valueOf(-((50 - progress) * 2)));
        }
        break;
      case 207:
        // Types 207 and 208 scale to 0..4, so a progress of 50 gives 2.0, while the label still
        // shows 50.
        filterHolder.element = progress / 100f * 4;
        ((TextView) activity._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf(progress));
        break;
      case 208:
        filterHolder.element = progress / 100f * 4;
        ((TextView) activity._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf(progress));
        break;
    }
    // The filter is applied on the io scheduler, and its result is handled on the main thread,
    // where views may be touched.
    Observable.create(new FrameFilterObservable<>(activity, filterHolder))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new FrameFilterResultConsumer(activity));
  }
}
