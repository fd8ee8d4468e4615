package app.frame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.SplashActivity;
import com.dranebex.photoeditor.module.glitch.text.GlitchTextEffect;

/**
 * Once the splash logo has popped in, the app name glitches in under it.
 */
public class LogoAnimatorListener extends AnimatorListenerAdapter {
    public final SplashActivity activity;

    public LogoAnimatorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ((GlitchTextEffect) activity._$_findCachedViewById(R.id.gtSplash)).start();
    }
}
