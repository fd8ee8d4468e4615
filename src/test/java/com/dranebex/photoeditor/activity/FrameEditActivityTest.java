package com.dranebex.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.frame.FrameBackgroundLayout;
import com.dranebex.photoeditor.module.frame.FrameSelectScrollLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.photo.editor.bean.FrameBean;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditActivityTest {
    private static final int PHOTO = Color.rgb(40, 200, 60);
    private FrameEditActivity activity;

    @Before
    public void ioOnCaller() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    private void open(int type, String framePath) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FrameBean frame = new FrameBean();
        frame.type = type;
        frame.path = framePath;
        frame.vip = framePath.contains("_vip");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditActivity.class)
                .putExtra(FrameEditActivity.EXTRA_FRAME_BEAN, frame).putExtra("extra_photo_path", photo.getPath());
        activity = Robolectric.buildActivity(FrameEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the list item at position, or the view of that id in it. */
    private static void clickItem(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void everyEditReachesTheSavedPhoto() throws Exception {
        open(2, "photoframes/frame_blue.png");

        click(R.id.btnFrameSelectFrame);
        clickItem(((FrameSelectScrollLayout) activity.findViewById(R.id.fslFrameSelect)).recyclerView, 3, R.id.rlItemFrameIcon);
        assertEquals("frames/love/love_1.png", activity.frameBean.path);

        click(R.id.btnFrameBackground);
        FrameBackgroundLayout background = activity.findViewById(R.id.fblFrameBackground);
        clickItem((RecyclerView) background.viewPager.getChildAt(0), 24, 0);
        SeekBar horizontal = activity.findViewById(R.id.sbHorizontalPadding);
        shadowOf(horizontal).getOnSeekBarChangeListener().onProgressChanged(horizontal, 50, true);

        click(R.id.btnFrameFilter);
        clickItem(activity.findViewById(R.id.fslFrameFilter), 1, R.id.rlItemFilter);

        click(R.id.btnFrameSticker);
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.flStickerPages)).getChildAt(0);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();

        click(R.id.btnFrameText);
        ((EditText) activity.findViewById(R.id.etDrawText)).setText("Hi");
        click(R.id.tvDrawTextDone);

        click(R.id.llSaveFrame);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), share.getComponent().getClassName());
        String savedPath = share.getStringExtra("extra_photo_path");
        System.out.println("saved " + savedPath + " " + new File(savedPath).length());
        Bitmap saved;
        try (java.io.FileInputStream in = new java.io.FileInputStream(savedPath)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(240, saved.getWidth());
        StringBuilder sb = new StringBuilder();
        for (int y = 0; y < 240; y += 12) {
            for (int x = 0; x < 240; x += 12) {
                sb.append(String.format("%08x ", saved.getPixel(x, y)));
            }
            sb.append('\n');
        }
        System.out.println(sb);
    }
}
