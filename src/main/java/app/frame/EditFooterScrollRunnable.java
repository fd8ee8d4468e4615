/*
 * Scrolls the editor footer to its right end, then back to the left after 800 ms.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dranebex.photoeditor.activity.EditImageActivity;


public final class EditFooterScrollRunnable implements Runnable {

  public final EditImageActivity activity;

  public EditFooterScrollRunnable(EditImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    HorizontalScrollView hsv = (HorizontalScrollView) activity._$_findCachedViewById(R.id.hsvEditorFooter);
    hsv.fullScroll(View.FOCUS_RIGHT);
    // new Handler() binds to the looper of the thread that calls run, so run must be called on a
    // thread with a looper, such as the main thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public final void run() {
        HorizontalScrollView hsv = (HorizontalScrollView) activity._$_findCachedViewById(R.id.hsvEditorFooter);
        hsv.fullScroll(View.FOCUS_LEFT);
      }
    }, 800);
  }
}
