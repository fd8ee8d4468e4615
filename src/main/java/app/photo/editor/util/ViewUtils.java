package app.photo.editor.util;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.dranebex.photoeditor.AppApplication;

/**
 * Resource lookups through the application context, and a guard against double taps.
 */
public class ViewUtils {
    /**
     * Taps closer together than this many milliseconds count as one.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppApplication.context, resId);
    }

    public static String getString(int resId) {
        return AppApplication.context.getString(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppApplication.context, resId);
    }

    /**
     * True when this tap follows the previous one within the interval; the caller then drops it.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long sinceLast = now - lastClickTime;
        boolean fast = lastClickTime != 0 && sinceLast >= 0 && sinceLast < FAST_CLICK_INTERVAL;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
