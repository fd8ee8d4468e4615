/*
 * Robolectric tests for the share screen, run against a small green JPEG that setUp writes to the
 * save folder under external storage. The first test fakes an installed target app for image sends
 * and starts the screen through its companion start method. It counts the PhotoSavedEvent posted
 * while the screen is created, waits for the photo to load, and then clicks the share rows in
 * turn. Each share is read back from the started intent's EXTRA_INTENT and must carry a content
 * URI from the app's file provider. The second test opens the screen with the edit flag and checks
 * that Edit hands the same path to the editor.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.dranebex.photoeditor.AppStorage;
import com.dranebex.photoeditor.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import app.photo.editor.util.ViewUtils;
import app.photo.editor.util.event.PhotoSavedEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePhotoActivityTest {
    private String path;
    /**
     * Number of PhotoSavedEvent deliveries while this test is registered on the default EventBus.
     */
    private int savedEvents;

    @Before
    public void savePhoto() throws Exception {
        // Zeroes the static click time in ViewUtils before any click; the first test zeroes it
        // again before its second and third clicks, so each click runs as if none came before it.
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        AppStorage.useAppRoot();
        // Where the editor saves.
        File file = new File(Environment.getExternalStorageDirectory(), "Photo Editor/saved.jpg");
        file.getParentFile().mkdirs();
        path = file.getPath();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    @Subscribe
    public void onPhotoSaved(PhotoSavedEvent event) {
        savedEvents++;
    }

    @Test
    public void showsThePhotoAndSharesItsContentUriToTheChosenApp() throws InterruptedException {
        installApp("com.facebook.katana");
        // Registered only while the screen is built, so savedEvents counts just the events posted
        // during its creation, and exactly 1 is expected.
        EventBus.getDefault().register(this);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SharePhotoActivity.Companion.start(caller, path, 1);
        // The screen is built from the intent that start recorded on the caller, so it gets
        // exactly the extras start puts in.
        SharePhotoActivity activity = Robolectric.buildActivity(SharePhotoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        EventBus.getDefault().unregister(this);
        assertEquals(1, savedEvents);
        // Glide decodes the photo on its own threads.
        for (int i = 0; i < 300 && ((ImageView) activity.findViewById(R.id.ivSharePhoto)).getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The loop above allows at most 300 rounds of a 10 ms sleep plus a main looper idle, about
        // three seconds, for the drawable to reach the view before this check.
        assertNotNull(((ImageView) activity.findViewById(R.id.ivSharePhoto)).getDrawable());
        // Opened through start, the Edit label is hidden; the second test sets EXTRA_SHOW_EDIT to
        // true to show it.
        assertEquals(View.GONE, activity.findViewById(R.id.tvEdit).getVisibility());

        activity.findViewById(R.id.llShareFacebook).performClick();
        // The started intent wraps the real send intent, which travels in its EXTRA_INTENT and is
        // the one checked here.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", send.getPackage());
        assertContentUriOfThePhoto(send);

        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        activity.findViewById(R.id.llShareWhatsup).performClick();
        // installApp registered only one package, so the second share row finds no handler and
        // shows this toast.
        assertEquals("Not installed: WhatsApp", ShadowToast.getTextOfLatestToast());

        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        activity.findViewById(R.id.llShareOther).performClick();
        assertContentUriOfThePhoto(shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
    }

    @Test
    public void editOpensTheEditorOnThePhoto() {
        Intent intent = new Intent().putExtra("extra_photo_path", path).putExtra("EXTRA_SHOW_EDIT", true);
        SharePhotoActivity activity = Robolectric.buildActivity(SharePhotoActivity.class, intent).setup().get();
        activity.findViewById(R.id.tvEdit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("extra_photo_path"));
    }

    /**
     * Checks that the shared stream is a content URI from the app's file provider whose path ends
     * in the photo's file name, here saved.jpg.
     */
    private void assertContentUriOfThePhoto(Intent send) {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.dranebex.photoeditor.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(new File(path).getName()));
    }

    private static void installApp(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
    }
}
