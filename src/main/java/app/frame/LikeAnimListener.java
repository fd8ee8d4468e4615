package app.frame;

import android.animation.Animator;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.MainActivity;

/**
 * Ends Home's like-icon pop at full size, also when it is cut short, so the icon never stays small
 * until the next pop.
 */
public class LikeAnimListener implements Animator.AnimatorListener {
    public final MainActivity activity;

    public LikeAnimListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        activity.findViewById(R.id.ivLike).setScaleX(1f);
        activity.findViewById(R.id.ivLike).setScaleY(1f);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
