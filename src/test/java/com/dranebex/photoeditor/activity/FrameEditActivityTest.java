/*
 * Drives the frame editor under Robolectric with native graphics, so the saved image holds real
 * pixels. The editor is opened with a FrameBean and the path of a wide, solid-colour PNG written
 * to the cache folder. Each test taps buttons and list items through helpers that drain the main
 * looper after every step, so work the listeners post has run before the next check. Io-scheduler
 * work runs on the calling thread during each test and is reset afterwards. The tests cover the
 * saved image's pixels, the VIP gates on save and stickers, an unreadable picked photo, and back
 * handling.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.frame.FrameBackgroundLayout;
import com.dranebex.photoeditor.module.frame.FrameSelectScrollLayout;
import com.dranebex.photoeditor.module.sticker.StickerDetailView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.photo.editor.bean.FrameBean;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditActivityTest {
    /**
     * Fill colour of the test photo; the save test uses it to tell that the filter changed the
     * photo's pixels.
     */
    private static final int PHOTO = Color.rgb(40, 200, 60);
    /**
     * Set by open; a test that opens twice works on the second editor from then on.
     */
    private FrameEditActivity activity;

    @Before
    public void ioOnCaller() {
        // Trampoline runs each task at once on the subscribing thread, so loading and saving
        // finish inside the click that starts them.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Puts the real schedulers back so other test classes are not affected.
        RxJavaPlugins.reset();
    }

    /** The editor on a frame, with a wide 200x50 photo behind it, as the album starts it. */
    private void open(int type, String framePath) throws Exception {
        // The same cache file name is reused, so a second open in one test overwrites the earlier
        // photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FrameBean frame = new FrameBean();
        frame.type = type;
        frame.path = framePath;
        // Sets vip when the path contains _vip, so the locked-frame test only needs a path such as
        // hearts_vip.png.
        frame.vip = framePath.contains("_vip");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditActivity.class)
                .putExtra(FrameEditActivity.EXTRA_FRAME_BEAN, frame).putExtra("extra_photo_path", photo.getPath());
        // setup takes the activity through create, start, resume and visible; idling then drains
        // anything it posted while loading.
        activity = Robolectric.buildActivity(FrameEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets handlers posted by the listener run before the caller checks
        // state.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the list item at position, or the view of that id in it. */
    private static void clickItem(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for items that are not laid out, so the
        // list is scrolled and idled first.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        // An id of 0 taps the whole item view; any other id taps that child inside it.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void everyEditReachesTheSavedPhoto() throws Exception {
        open(2, "photoframes/frame_blue.png");

        click(R.id.btnFrameSelectFrame);
        // The fourth entry of the frame list, tapped on its icon, replaces the frame bean's path
        // with the love frame.
        clickItem(((FrameSelectScrollLayout) activity.findViewById(R.id.fslFrameSelect)).recyclerView, 3, R.id.rlItemFrameIcon);
        assertEquals("frames/love/love_1.png", activity.frameBean.path);

        click(R.id.btnFrameBackground);
        FrameBackgroundLayout background = activity.findViewById(R.id.fblFrameBackground);
        // The first background page is itself a list; its 25th entry is picked, and the check at
        // (120, 60) later expects its colour.
        clickItem((RecyclerView) background.viewPager.getChildAt(0), 24, 0);
        SeekBar horizontal = activity.findViewById(R.id.sbHorizontalPadding);
        // Calls the seek bar's listener with fromUser true, as a user drag reports, setting the
        // horizontal padding to 50.
        shadowOf(horizontal).getOnSeekBarChangeListener().onProgressChanged(horizontal, 50, true);

        click(R.id.btnFrameFilter);
        // Position 1 of the filter list is tapped on its item layout.
        clickItem(activity.findViewById(R.id.fslFrameFilter), 1, R.id.rlItemFilter);

        click(R.id.btnFrameSticker);
        // The first child of the first group on the first sticker page is tapped to add a sticker.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.flStickerPages)).getChildAt(0);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();

        click(R.id.btnFrameText);
        ((EditText) activity.findViewById(R.id.etDrawText)).setText("Hi");
        click(R.id.tvDrawTextDone);

        // With no VIP item in use, saving opens the share screen with the path of the written
        // file.
        click(R.id.llSaveFrame);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), share.getComponent().getClassName());
        File savedFile = new File(share.getStringExtra("extra_photo_path"));
        Bitmap saved = BitmapFactory.decodeFile(savedFile.getPath());
        // The output is removed once decoded, so later runs do not find it.
        savedFile.delete();
        // 240 px like the frame: the changed frame's border, the background colour inside it,
        // nothing where the padding narrowed the background, the filtered photo across the
        // middle, the sticker and the white text at the centre.
        assertEquals(0xFFE91E63, saved.getPixel(6, 6));
        assertEquals(0xFF009966, saved.getPixel(120, 60));
        assertEquals(0, saved.getPixel(48, 60));
        int photo = saved.getPixel(66, 120);
        // The filter must have changed the pixel away from PHOTO, yet left it clearly green: green
        // above red by more than 100, and not the background colour.
        assertTrue(photo != PHOTO && photo != 0xFF009966 && Color.green(photo) > Color.red(photo) + 100);
        assertEquals(0xFFFFD600, saved.getPixel(120, 96));
        int white = 0;
        // Text is found by counting pure white pixels in the central 120 by 120 square, not by
        // reading one spot.
        for (int y = 60; y < 180; y++) {
            for (int x = 60; x < 180; x++) {
                white += saved.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(white > 0);
    }

    @Test
    public void lockedFrameFilterOrStickerAsksForVip() throws Exception {
        // Saving with this locked frame opens the billing screen.
        open(1, "/frames/hearts_vip.png");
        click(R.id.llSaveFrame);
        assertEquals(BillingVipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second open replaces activity; the filter and sticker checks below run on this new
        // editor.
        open(2, "photoframes/frame_gold.png");
        click(R.id.btnFrameFilter);
        // The eighth filter is one the test expects to be locked, shown by the VIP badge on the
        // save button.
        clickItem(activity.findViewById(R.id.fslFrameFilter), 7, R.id.rlItemFilter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSaveFrameNeedVip).getVisibility());
        click(R.id.llSaveFrame);
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingVipActivity.class.getName(), vip.getComponent().getClassName());

        click(R.id.btnFrameSticker);
        ((ViewGroup) activity.findViewById(R.id.llStickerTabs)).getChildAt(2).performClick();
        // After tab 2 is tapped, page 2 of the sticker pages is taken as a StickerDetailView, and
        // its unlock view opens the VIP dialog.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.flStickerPages)).getChildAt(2);
        ((StickerDetailView) page).unlockView.performClick();
        ShadowLooper.idleMainLooper();
        activity.vipDialog.findViewById(R.id.tvUnlockVip).performClick();
        // The dialog's unlock button starts billing for a result under the sticker request code.
        assertEquals(activity.REQUEST_UNLOCK_VIP_STICKER, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aPickedPhotoThatCannotBeReadKeepsThePhotoAndHidesTheProgress() throws Exception {
        open(2, "photoframes/frame_gold.png");
        // Path of the photo loaded at open; it must survive a failed replacement.
        String shown = activity.bitmapPath;
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Three bytes are not a decodable image, so loading the picked file fails.
            out.write(new byte[]{1, 2, 3});
        }
        click(R.id.btnFrameImage);
        // The picker's own intent is answered with RESULT_OK and the broken path, as if the user
        // had picked it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra_photo_path", broken.getPath()));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.pbFrameEdit).getVisibility());
        assertEquals(shown, activity.bitmapPath);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesTheOpenPanelThenAsksBeforeLeaving() throws Exception {
        open(2, "photoframes/frame_gold.png");
        click(R.id.btnFrameFilter);
        // The first back closes the filter panel and leaves the editor open.
        click(R.id.ivFrameSelectBack);
        assertEquals(View.GONE, activity.findViewById(R.id.llFramePhotoFilter).getVisibility());
        assertFalse(activity.isFinishing());

        click(R.id.ivFrameSelectBack);
        // The second back asks for confirmation; OK in the latest dialog finishes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmOk).performClick();
        assertTrue(activity.isFinishing());
    }
}
