/*
 * Checks the frame picker: its title strip, the frames it gathers from bundled assets and from a
 * frames folder under StoragePaths.rootPath, and the hand-off of a picked frame to the editor
 * along with the photo path it was started with. A local PNG is written before the activity
 * starts, and cleanUp deletes it after each test. Each test swaps the io scheduler for trampoline
 * itself, and cleanUp resets it.
 */
package com.dranebex.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.frame.select.FrameSelectAdapter;
import app.photo.editor.bean.FrameBean;
import app.storage.StoragePaths;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameSelectActivityTest {
    /**
     * Local frame file under the storage root; cleanUp deletes it even in the test that never
     * writes it, where delete just returns false.
     */
    private final File local = new File(StoragePaths.rootPath + "frames/mine.png");

    @After
    public void cleanUp() {
        RxJavaPlugins.reset();
        local.delete();
    }

    @Test
    public void showsBundledAndLocalFramesAndOpensThePickInTheEditor() throws Exception {
        // Trampoline makes the frame scan finish before setup returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The frames folder may not exist yet, so it is created before writing.
        local.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(local)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameSelectActivity.class)
                .putExtra("extra_photo_path", "/photos/a.jpg");
        FrameSelectActivity activity = Robolectric.buildActivity(FrameSelectActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView titles = activity.findViewById(R.id.rvFrameTitles);
        // The title strip holds seven frame categories.
        assertEquals(7, titles.getAdapter().getItemCount());
        // The bundled frames, then those of the local folder.
        List<FrameBean> localFrames = ((FrameSelectAdapter) activity.localFrames.frameSelectView.getAdapter()).frames;
        assertEquals("photoframes/frame_blue.png", localFrames.get(0).path);
        // The written file's path is in the same list, matched by equality.
        assertTrue(localFrames.stream().anyMatch(frame -> frame.path.equals(local.getPath())));

        // Tapping the second title selects index 1, the love frames page.
        titles.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.titleAdapter.selectedIndex);
        RecyclerView love = activity.loveFrames.frameSelectView;
        love.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llItemFrameContainer).performClick();

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameEditActivity.class.getName(), edit.getComponent().getClassName());
        // The frame bean travels as a Serializable extra.
        assertEquals("frames/love/love_1.png", ((FrameBean) edit.getSerializableExtra(FrameEditActivity.EXTRA_FRAME_BEAN)).path);
        assertEquals("/photos/a.jpg", edit.getStringExtra("extra_photo_path"));
        // The picker finishes itself once the editor starts.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedPickerBuildsItsPagesAgain() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameSelectActivity.class);
        ActivityController<FrameSelectActivity> controller = Robolectric.buildActivity(FrameSelectActivity.class, intent).setup();
        // recreate takes the activity through destroy and create, as a configuration change does;
        // the pages must be filled again, not left empty.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        FrameSelectActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertTrue(activity.localFrames.frameSelectView.getAdapter().getItemCount() > 0);
    }
}
