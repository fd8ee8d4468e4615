/*
 * Robolectric test of the frame strip. It writes an 8 by 8 PNG named hearts_vip.png to the frames
 * folder under StoragePaths.rootPath, builds the strip, and checks that the list holds a no-frame
 * entry, the bundled asset frames and the local file as a VIP frame. It then clicks that frame,
 * clicks unlock and runs setCurrentUnlockPath and unlockCurrentFrame. Afterwards the frame must be
 * unlocked, recorded by ImageUtils, and both lock marks hidden. The listener puts each changed
 * frame, and a null for each unlock click, in one list.
 */
package com.dranebex.photoeditor.module.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.billing.ImageUtils;
import app.photo.editor.bean.FrameBean;
import app.storage.StoragePaths;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrameScrollLayoutTest {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void listsBundledAndLocalFramesAndUnlocksOne() throws Exception {
        // Runs io-scheduled work at once, so loading the frame list finishes inside the test; the
        // After method undoes this.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File local = new File(StoragePaths.rootPath + "frames/hearts_vip.png");
        local.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(local)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameScrollLayout strip = new FrameScrollLayout(activity);
        activity.setContentView(strip);
        List<FrameBean> changes = new ArrayList<>();
        strip.initFrames(new FrameScrollLayout.OnFrameChangeListener() {
            public void onChanged(FrameBean frameBean) {
                changes.add(frameBean);
            }

            public void onUnlockClick(FrameBean frameBean) {
                changes.add(null);
            }
        });
        // Runs posted main-thread work so the adapter holds the loaded list before it is counted.
        ShadowLooper.idleMainLooper();

        // No frame, the three bundled frames, then the local one.
        List<FrameBean> frames = strip.frameList;
        assertEquals(5, strip.frameAdapter.getItemCount());
        assertEquals(-1, frames.get(0).index);
        assertEquals("photoframes/frame_blue.png", frames.get(1).path);
        assertEquals(2, frames.get(1).type);
        FrameBean localFrame = frames.get(4);
        assertEquals(local.getPath(), localFrame.path);
        assertTrue(localFrame.vip);

        RecyclerView list = strip.findViewById(R.id.rvFrameList);
        // Item 4 is scrolled to and the looper idled so the item has a bound view holder before it
        // is fetched.
        list.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        View item = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.VISIBLE, item.findViewById(R.id.ivItemVip).getVisibility());
        item.findViewById(R.id.llItemContainer).performClick();
        assertEquals(localFrame, changes.get(0));
        assertEquals(localFrame, strip.getCurrentFrameBean());

        // The unlock ad was watched for it.
        strip.showUnlock(true);
        strip.findViewById(R.id.tvFrameUnlock).performClick();
        assertEquals(null, changes.get(1));
        // Sets the path that unlockCurrentFrame then acts on; the checks below confirm that the
        // local frame is the one unlocked.
        strip.setCurrentUnlockPath(localFrame.path);
        strip.unlockCurrentFrame();
        ShadowLooper.idleMainLooper();
        assertTrue(localFrame.unlocked);
        assertTrue(ImageUtils.isFrameUnlocked("hearts_vip.png"));
        assertEquals(View.GONE, strip.findViewById(R.id.tvFrameUnlock).getVisibility());
        // Fetched again after the unlock, so the check reads the item as it is bound now.
        item = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.GONE, item.findViewById(R.id.ivItemVip).getVisibility());
    }
}
