package com.dranebex.photoeditor;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import app.analytics.FlurrySessionListener;

/**
 * The application object. Its static members give the rest of the app a context without one being
 * passed around; all of them point at this one instance once onCreate has run.
 */
public class AppApplication extends Application {
    public static AppApplication instance;
    public static Application application;
    public static Context context;
    public static Context appContext;
    /**
     * The signature drawn on the write screen, handed on to the layer screen.
     */
    public static Bitmap writeBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        application = this;
        context = getApplicationContext();
        appContext = context;
        // Analytics for the events the screens log. The Flurry key and the Facebook app id (in the
        // manifest) are placeholders: the manifest keeps the Facebook SDK from its own network work,
        // and logged Facebook events stay on the device.
        new FlurryAgent.Builder().withListener(FlurrySessionListener.INSTANCE).build(this, getString(R.string.flurry_api_key));
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
    }
}
