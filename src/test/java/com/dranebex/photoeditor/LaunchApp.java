/*
 * Builds the start intent from system properties and starts it with Robolectric. It then idles the
 * main looper for run.ms at a time and starts each activity the app asks for next, as long as that
 * activity belongs to the app's own package. Finally it walks the last screen's visible views,
 * printing those with an app id or text, draws the decor view into an ARGB bitmap and writes that
 * as a PNG.
 */
package com.dranebex.photoeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: the manifest's launcher activity (or the activity named by
 * -Dactivity, with -Dextras=key=value,...), lets its timers run (-Drun.ms), follows the screens it
 * opens, then prints the last screen's views and saves a screenshot (-Dscreenshot).
 * Not a *Test, so "mvn test" skips it; scripts/run-app.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        String name = System.getProperty("activity", "");
        // An empty or absent property falls back to the manifest's launcher intent.
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // A leading dot is read relative to the package's activity subpackage, so ".Main"
            // becomes package + ".activity.Main"; any other value must be a full class name.
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + ".activity" + name : name);
        }
        for (String extra : System.getProperty("extras", "").split(",")) {
            // Splitting with a limit of 2 keeps any later '=' in the value; entries without '='
            // are skipped, including the lone empty string left when extras is unset.
            String[] kv = extra.split("=", 2);
            // An optional minus followed by digits becomes an int extra ("n=-3"); anything else,
            // such as "3.5", becomes a string. Digits beyond the int range make parseInt throw.
            if (kv.length == 2 && kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        long runMs = Long.parseLong(System.getProperty("run.ms", "3000"));
        Activity activity = start(intent);
        // Follow the screens the app opens by itself (the splash opens Home), a few at most.
        for (int hop = 0; hop < 5; hop++) {
            // Runs the tasks that fall due within the next runMs of virtual time, so timers
            // shorter than that fire.
            ShadowLooper.idleMainLooper(runMs, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Each call takes the intent off the shadow's queue, so each start is followed once.
            Intent next = shadowOf(app).getNextStartedActivity();
            // Stops when nothing was started, when the intent has no component, or when it names
            // another package.
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                break;
            }
            System.out.println("OPENS: " + next.getComponent().getClassName());
            // The previous activity is left as it is and only the newest is dumped; after the
            // fifth hop the new screen is dumped without a further idle.
            activity = start(next);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN: " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight()
                + ", locale " + activity.getResources().getConfiguration().getLocales().get(0) + ")");
        dump(root, "  ");
        // createBitmap throws if the decor view has no laid-out width or height.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("screenshot", "target/screenshots/launch.png"));
        // getAbsoluteFile gives a relative name such as "launch.png" a parent folder to create.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("SCREENSHOT: " + out.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views get laid out.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void dump(View v, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resource package, are named; any other id
        // is left out.
        String id = v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f
                ? " id/" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // A view with neither an id nor text is not printed, but its children are still walked.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Plain java entry point: java -cp <test class path> com.dranebex.photoeditor.LaunchApp */
    public static void main(String[] args) {
        // The exit code is 0 when the test passed and 1 otherwise.
        System.exit(JUnitCore.runClasses(LaunchApp.class).wasSuccessful() ? 0 : 1);
    }
}
