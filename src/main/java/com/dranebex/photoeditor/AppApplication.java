package com.dranebex.photoeditor;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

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
    }
}
