package app.analytics;

import android.os.Bundle;

import com.dranebex.photoeditor.AppApplication;

import m.c.g0.l_2;

public class AnalyticsLogger {
    /**
     * A logger is requested on every call, using the application context, and the bundle is passed
     * as given.
     */
    public static void logEvent(String eventName, Bundle bundle) {
        l_2.newLogger(AppApplication.appContext).a.a(eventName, bundle);
    }
}
