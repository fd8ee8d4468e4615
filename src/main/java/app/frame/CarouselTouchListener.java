package app.frame;

import android.view.MotionEvent;
import android.view.View;

import com.dranebex.photoeditor.activity.MainActivity;

/**
 * Pauses Home's carousel auto scroll while a finger is on the pager and starts it again when the
 * finger lifts. Returns false so the pager still swipes.
 */
public class CarouselTouchListener implements View.OnTouchListener {
    public final MainActivity activity;

    public CarouselTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            activity.mHandler.removeCallbacksAndMessages(null);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activity.mHandler.removeCallbacks(activity.scrollRun);
            activity.mHandler.postDelayed(activity.scrollRun, activity.AUTO_SCROLL_TIME);
        }
        return false;
    }
}
