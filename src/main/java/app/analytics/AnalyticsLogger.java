/*
 * Sends a named event and its Bundle parameters to a Facebook AppEventsLogger built on the
 * application context.
 */
package app.analytics;

import android.os.Bundle;

import com.dranebex.photoeditor.AppApplication;

import com.facebook.appevents.AppEventsLogger;

public class AnalyticsLogger {
    public static void logEvent(String eventName, Bundle bundle) {
        AppEventsLogger.newLogger(AppApplication.appContext).logEvent(eventName, bundle);
    }
}
