/*
 * Splash screen that draws edge to edge with a transparent status bar and hidden navigation, pops
 * the logo in with an overshoot scale, and after a fixed delay opens MainActivity and finishes
 * itself. The delay is a Runnable posted on a Handler in onCreate and removed in onDestroy, so
 * leaving the screen early cancels the jump. onDestroy also calls onDestroy on the glitch text
 * view.
 */
package com.dranebex.photoeditor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.glitch.text.GlitchTextEffect;

import java.util.HashMap;

import app.frame.BaseActivity;
import app.frame.LogoAnimatorListener;

import kotlin.jvm.internal.Intrinsics;

public final class SplashActivity extends BaseActivity implements View.OnClickListener {


    public HashMap _$_findViewCache;
    /**
     * Milliseconds from onCreate to the jump. The logo animation (500 ms start delay plus 800 ms)
     * ends at about 1300 ms, well before it.
     */
    public long delayMillis = 2500;
    /**
     * Built with the activity, so it posts to the looper of the thread that constructed it.
     */
    public Handler handler = new Handler();
    public Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            SplashActivity.jumpToMain(SplashActivity.this);
        }
    };

    /**
     * Calling finish right after startActivity takes the splash off the back stack, so Back from
     * MainActivity does not return here.
     */
    public static final void jumpToMain(SplashActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent-status flag cleared, which these two lines ensure.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Window window = getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "window");
        View decorView = window.getDecorView();
        Intrinsics.checkExpressionValueIsNotNull(decorView, "window.decorView");
        // Lays content out behind the status and navigation bars and hides the navigation bar; the
        // sticky immersive flag lets a swipe show the bars briefly before they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        Window window1 = getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window1, "window");
        window1.setStatusBarColor(Color.TRANSPARENT);
        ((AppCompatImageView) _$_findCachedViewById(R.id.ivLogo)).setScaleX(0F);
        ((AppCompatImageView) _$_findCachedViewById(R.id.ivLogo)).setScaleY(0F);
        ((AppCompatImageView) _$_findCachedViewById(R.id.ivLogo)).animate()
                .scaleX(1F)
                .scaleY(1F)
                .setDuration(800)
                .setInterpolator(new OvershootInterpolator())
                .setStartDelay(500)
                .setListener( new LogoAnimatorListener(this))
                .start();
        // The timer starts here, separate from the animation's own timing.
        handler.postDelayed(jumpRunnable, delayMillis);

    }

    public void onClick(View v) {
        Integer valueOf = v != null ? Integer.valueOf(v.getId()) : null;

    }

    public void onDestroy() {
        super.onDestroy();
        // Without this removal the runnable could still fire after destroy and start MainActivity
        // from a dead activity.
        handler.removeCallbacks(jumpRunnable);
        ((GlitchTextEffect) _$_findCachedViewById(R.id.gtSplash)).onDestroy();
    }

    /**
     * Same id-to-View cache: a miss calls findViewById and stores the result, including null.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), view);
        return view;
    }
}
