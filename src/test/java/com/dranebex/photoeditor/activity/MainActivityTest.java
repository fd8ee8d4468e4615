/*
 * Drives MainActivity, the home screen, under Robolectric and checks what each action starts by
 * reading the next intent the application's shadow recorded, so no other screen is ever actually
 * shown. Most tests build the activity through start(), which runs the full lifecycle and drains
 * the main looper. They then click views by id, post EventBus events, or advance the paused
 * looper's clock to fire delayed work such as the carousel scroll and the save ad. Camera and
 * storage permissions are granted before every test; askThenGrant denies them first and grants
 * them again between the click and the result callback.
 */
package com.dranebex.photoeditor.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dranebex.photoeditor.R;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.billing.ImageUtils;
import app.model.carousel.StickerItem;
import app.photo.core.helper.event.VipChangedEvent;
import app.photo.editor.dialog.RateDialog;
import app.photo.editor.util.event.PhotoSavedEvent;
import app.storage.StoragePaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Action of the intent Android starts to show the permission prompt; a click without
     * permissions is expected to start this instead of its screen.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so button clicks pass the permission check and start their screen
     * directly; askThenGrant also calls it to flip the state back in the middle of a test.
     */
    @Before
    public void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start, post-create, resume and visible;
        // idling the main looper afterwards runs work the activity posted during those steps.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns the intent this click started, or null if none; each read consumes one entry of the
     * recorded queue, so every check below sees only the intent of its own click.
     */
    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Calls onKeyDown directly rather than dispatchKeyEvent, so the result is the activity's own
     * handled flag for a Back key down.
     */
    private static boolean back(MainActivity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void everyButtonOpensItsScreen() {
        MainActivity activity = start();
        // Pairs of button id and the extra_goto code its picker intent must carry; all four open
        // GallerySelectActivity and differ only in that code.
        int[][] pickers = {{R.id.btnStartEdit, 1004}, {R.id.btnStartCollage, 1001},
                {R.id.btnStartFreestyle, 1003}, {R.id.btnStartMirror, 1002}};
        for (int[] picker : pickers) {
            Intent intent = click(activity, picker[0]);
            assertOpens(GallerySelectActivity.class, intent);
            assertEquals(picker[1], intent.getIntExtra("extra_goto", 0));
        }
        assertOpens(LayerSizeSelectActivity.class, click(activity, R.id.btnStartLayer));
        assertOpens(FrameSelectActivity.class, click(activity, R.id.btnStartFrame));
        assertOpens(AlbumActivity.class, click(activity, R.id.btnStartAlbum));
        assertOpens(CameraActivity.class, click(activity, R.id.btnStartCamera));
        Intent aging = click(activity, R.id.btnStartAging);
        assertOpens(CameraActivity.class, aging);
        assertTrue(aging.getBooleanExtra("extra_is_age_camera", false));
        assertOpens(SettingActivity.class, click(activity, R.id.ivSetting));
        // The VIP icon is checked only through the extra naming its caller, "Main".
        assertEquals("Main", click(activity, R.id.ivVip).getStringExtra("EXTRA_FROM_ACTIVITY"));
        Intent share = click(activity, R.id.btnStartShare);
        // Share wraps the send intent in a chooser, so the text is read from the inner intent
        // stored under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(activity.getString(R.string.shareUsText),
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // Rate: the dialog's Rate opens the store page and is remembered, so Back no longer asks
        Dialog rate = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btnStartRate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Comparing with the dialog captured before the click shows that the click created a new
        // dialog rather than leaving an old one as the latest.
        assertTrue(dialog != rate && dialog instanceof RateDialog && dialog.isShowing());
        dialog.findViewById(R.id.tvRateOk).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        // Reads the flag back from the app cache, where the acceptance is stored as Boolean.TRUE
        // under is_rate_app.
        assertEquals(Boolean.TRUE, ImageUtils.getACache().getAsObject("is_rate_app"));
    }

    /** A click without the permissions only asks; the granted result opens what the click meant. */
    private Intent askThenGrant(int button, int requestCode) {
        // Denying before start() means the new activity sees no permissions, so the click can only
        // ask.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        assertEquals(ASK, click(activity, button).getAction());
        // Each button is expected to use its own request code, and the callback below must get
        // that same code to know which launch to repeat.
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantPermissions();
        // Both arrays are empty: the test expects the launch to follow from the request code and
        // the permissions now granted on the shadow, not from these arrays.
        activity.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void buttonsAskForPermissionsAndTheGrantRepeatsTheLaunch() {
        // For Edit the repeated launch must still carry the picker's extra_goto value; for Aging
        // it must carry the age-camera flag.
        assertEquals(1004, askThenGrant(R.id.btnStartEdit, 203).getIntExtra("extra_goto", 0));
        assertTrue(askThenGrant(R.id.btnStartAging, 1004).getBooleanExtra("extra_is_age_camera", false));
    }

    @Test
    public void backShowsTheRateDialogOnceThenTwoPressesLeave() {
        MainActivity activity = start();
        // The first Back is consumed, returning true, and shows the rate dialog.
        assertTrue(back(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog && dialog.isShowing());
        // Choosing later dismisses it; the next Back must not show it again, which the same-dialog
        // check below proves.
        dialog.findViewById(R.id.tvRateLater).performClick();

        assertTrue(back(activity));
        // Still the same latest dialog, so the second Back created none and only toasted the exit
        // hint.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.clickAgainExit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Two seconds pass on the looper clock before the last press; the test expects that full
        // Back press, down then up through dispatchKeyEvent, to finish the activity.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void carouselTakesAdPagesAndScrollsByItself() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.vpCarouselAds);
        // An ad item built by hand: isAd marks it and TestAd supplies the texts the page binds.
        StickerItem ad = new StickerItem();
        ad.isAd = true;
        ad.nativeAd = new TestAd();
        // Hands the item to a MainActivityItemConsumer bound to this activity; afterwards the
        // pager's adapter holds 2 pages.
        new MainActivityItemConsumer(0, activity).accept(ad);
        assertEquals(2, pager.getAdapter().getCount());

        // The carousel advances every 5000 ms of looper time: from 0 to 1 after the first
        // interval, then back to 0 after the second, because with 2 pages it wraps.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());

        // a tap on the banner opens the editor's picker
        pager.getChildAt(0).findViewById(R.id.ivNotAds).performClick();
        assertEquals(1004, shadowOf(app).getNextStartedActivity().getIntExtra("extra_goto", 0));
    }

    /**
     * instrumentedPackages makes Robolectric instrument the Google ads classes, which it otherwise
     * leaves alone, so LoadedAd can replace InterstitialAd's isLoaded and show.
     */
    @Test
    @Config(shadows = LoadedAd.class, instrumentedPackages = "com.google.android.gms.ads")
    public void aSaveShowsTheSaveAdAtMostEveryTwoMinutesAndAPurchaseHidesTheVipIcon() {
        MainActivity activity = start();
        EventBus.getDefault().post(new PhotoSavedEvent());
        // A save first toasts the coming ad; the count is checked only after advancing the looper
        // 1100 ms, so a show posted with a delay has run.
        assertEquals(activity.getString(R.string.willShowAd), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(1, LoadedAd.shown);
        // A second save only 1100 ms later falls inside the two-minute gap, so the show count
        // stays at 1.
        EventBus.getDefault().post(new PhotoSavedEvent());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(1, LoadedAd.shown);

        ImageUtils.getACache().put("is_photoeditor_vip", true);
        // With the VIP flag set in the cache, this event alone must hide the VIP icon at once.
        EventBus.getDefault().post(new VipChangedEvent());
        assertEquals(View.GONE, activity.findViewById(R.id.ivVip).getVisibility());
        ImageUtils.getACache().put("is_photoeditor_vip", false);
    }

    @Test
    public void leavingHomeClearsTheTempFilesAndStopsItsTimers() throws Exception {
        // A file with the editor's temp suffix, created before the activity exists; destroying the
        // activity must delete it.
        File temp = new File(StoragePaths.tempDir, "a.photoeditortemp");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Pause, stop and destroy in lifecycle order; the checks then read fields of the destroyed
        // instance, reachable because the test shares the activity's package.
        controller.pause().stop().destroy();
        assertFalse(temp.exists());
        // Neither the carousel scroll runnable nor the like runnable may remain queued on its
        // handler once the screen is gone.
        assertFalse(activity.mHandler.hasCallbacks(activity.scrollRun));
        assertFalse(activity.getLikeHandler().hasCallbacks(activity.getLikeRun()));
    }

    /** Test-only: an interstitial that has always loaded. */
    @Implements(InterstitialAd.class)
    public static class LoadedAd {
        static int shown;

        @Implementation
        protected boolean isLoaded() {
            // Reporting loaded every time sends the activity straight to show() whenever it
            // decides an ad is due.
            return true;
        }

        @Implementation
        protected void show() {
            shown++;
        }
    }

    /** Test-only: a native ad with texts and no images. */
    private static class TestAd extends UnifiedNativeAd {
        public String getHeadline() {
            return "Headline";
        }

        public String getBody() {
            return "Body";
        }

        public String getCallToAction() {
            return "Open";
        }

        public String getAdvertiser() {
            return "Advertiser";
        }

        public List<NativeAd.Image> getImages() {
            return Collections.emptyList();
        }

        public NativeAd.Image getIcon() {
            return null;
        }
    }
}
