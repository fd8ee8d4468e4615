/*
 * Robolectric tests of the sticker panel and of a StickerView set up the way the editing screens
 * set it up. openPanel builds the panel in a vertical layout with a listener that keeps added
 * bitmaps in one list and the other callbacks as strings in another. page clicks a tab and returns
 * that page's list. The first test adds a sticker, finds its pixels with compose, drags it and
 * taps its delete handle. The second writes a user sticker file, unlocks the locked bundled group,
 * deletes the user sticker through its long-press badge and taps the add-photo button.
 */
package com.dranebex.photoeditor.module.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.widget.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.storage.StoragePaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerScrollLayoutTest {

    /**
     * Bitmaps passed to onAddSticker, in order; events holds the other callbacks as text, such as
     * "delete" plus a path.
     */
    private final List<Bitmap> added = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private StickerScrollLayout panel;

    private void openPanel() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        panel = new StickerScrollLayout(activity);
        root.addView(panel);
        activity.setContentView(root);
        panel.setListener(new StickerScrollLayout.StickerListener() {
            public void onAddSticker(Bitmap bitmap) {
                added.add(bitmap);
            }

            public void onDeleteSticker(String path) {
                events.add("delete " + path);
            }

            public void onSelectPhoto() {
                events.add("photo");
            }

            public void onVipUnlockClick(int index, String iconPath) {
                events.add("unlock " + index + " " + iconPath);
            }
        });
        panel.initStickers();
        // Runs the main-thread work posted by initStickers, so the tabs and pages exist before
        // page looks them up.
        ShadowLooper.idleMainLooper();
    }

    /** Item views of page i, after showing it through its tab. */
    private ViewGroup page(int i) {
        ((ViewGroup) panel.findViewById(R.id.llStickerTabs)).getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
        // Pages sit in flStickerPages in the same order as their tabs, and each page's first child
        // is its list.
        StickerDetailView page = (StickerDetailView) ((ViewGroup) panel.findViewById(R.id.flStickerPages)).getChildAt(i);
        return (RecyclerView) page.getChildAt(0);
    }

    /**
     * Draws each sticker's bitmap through its own matrix and paint onto a 400 by 400 canvas, the
     * size the stickers are created with, so pixels can be checked where they appear.
     */
    private static Bitmap compose(List<StickerView> stickers) {
        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        for (StickerView sticker : stickers) {
            canvas.drawBitmap(sticker.getmBitmap(), sticker.getBitmapMatrix(), sticker.getDrawPaint());
        }
        return out;
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void chosenStickerIsAddedMovedAndDeleted() {
        openPanel();
        page(0).getChildAt(0).performClick();
        assertEquals(1, added.size());

        // The host's part, as the editing screens do it.
        FrameLayout host = new FrameLayout(activity);
        List<StickerView> stickers = new ArrayList<>();
        StickerView sticker = new StickerView(activity, 400, 400);
        sticker.setBitmap(added.get(0));
        sticker.setOperationListener(new StickerView.OperationListener() {
            public void onDeleteClick() {
                sticker.destroySticker();
                stickers.remove(sticker);
                host.removeView(sticker);
            }

            public void onEdit(StickerView stickerView) {
            }

            public void onTop(StickerView stickerView) {
            }
        });
        host.addView(sticker, new FrameLayout.LayoutParams(400, 400));
        stickers.add(sticker);
        sticker.setInEdit(true);
        // Pixel 64,64 is the middle of the 128 px sticker bitmap; with the sticker centred in the
        // area it lands on 200,200.
        int color = added.get(0).getPixel(64, 64);
        assertEquals(color, compose(stickers).getPixel(200, 200));

        // 128 px sticker in the middle of the area, dragged up-left by 120 px.
        touch(sticker, MotionEvent.ACTION_DOWN, 200, 200);
        touch(sticker, MotionEvent.ACTION_MOVE, 80, 80);
        touch(sticker, MotionEvent.ACTION_UP, 80, 80);
        Bitmap moved = compose(stickers);
        // The drag from 200,200 to 80,80 moves the sticker by -120 on both axes, so its middle is
        // now at 80,80 and its old centre is transparent (0).
        assertEquals(color, moved.getPixel(80, 80));
        assertEquals(0, moved.getPixel(200, 200));

        // Its delete handle sits on its top-left corner.
        touch(sticker, MotionEvent.ACTION_DOWN, 16, 16);
        // The touch at 16,16 is 80 - 64 on each axis, the moved sticker's top-left corner, so
        // onDeleteClick ran and took the sticker out of the host and the list.
        assertEquals(0, host.getChildCount());
        assertEquals(0, compose(stickers).getPixel(80, 80));
    }

    @Test
    public void ownStickersAreDeletableAndVipGroupsLocked() throws Exception {
        File own = new File(StoragePaths.rootPath + "stickers/mine.png");
        own.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(own)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        openPanel();
        // Bundled groups: emoji, love, party_vip (locked); then the user's own stickers.
        ViewGroup vip = page(2);
        vip.getChildAt(0).performClick();
        // While the group is locked, clicking one of its items adds nothing.
        assertTrue(added.isEmpty());
        StickerDetailView vipPage = (StickerDetailView) vip.getParent();
        vipPage.unlockView.performClick();
        // The unlock callback gets the group index 2 and the icon path of the group's first
        // sticker.
        assertEquals("unlock 2 stickers/party_vip/1.png", events.get(0));
        // Unlocking takes two calls in this order: setCurrentUnlockIndex stores the group, then
        // unlockVipSticker unlocks it and hides the page's unlock view.
        panel.setCurrentUnlockIndex(2);
        panel.unlockVipSticker();
        assertEquals(View.GONE, vipPage.unlockView.getVisibility());
        vip.getChildAt(0).performClick();
        assertEquals(1, added.size());

        ViewGroup mine = page(3);
        View item = mine.getChildAt(0);
        item.performLongClick();
        ShadowLooper.idleMainLooper();
        // A long press on one of the user's own stickers shows its delete badge; the item is
        // fetched again after idling so the badge is read as bound now.
        View badge = mine.getChildAt(0).findViewById(R.id.ivItemStickerDelete);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        assertEquals("delete " + own.getPath(), events.get(1));

        panel.findViewById(R.id.ivStickerAddPhoto).performClick();
        assertEquals("photo", events.get(2));
        // added.get(0) is the bitmap added from the unlocked group, and it must not be zero pixels
        // wide.
        assertNotEquals(0, added.get(0).getWidth());
    }
}
