/*
 * Inflates the panel layout, which holds a page container and a tab row. initStickers rebuilds
 * everything, first the asset groups and then the user's folder. Each page comes from addPage,
 * which creates a StickerDetailView, its unlock handler and a tab. Pages, page container children
 * and tabs share one index. showPage uses that index to show one page and highlight its tab. A
 * page's choose and delete callbacks are forwarded to the listener. unlockVipSticker acts on the
 * index set through setCurrentUnlockIndex.
 */
package com.dranebex.photoeditor.module.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dranebex.photoeditor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.billing.ImageUtils;
import app.photo.editor.util.ViewUtils;
import app.storage.StoragePaths;

/**
 * The sticker panel: one page per sticker group of the assets' stickers folder (a group whose
 * folder name holds "_vip" is VIP-only), then the user's own stickers (the local stickers folder,
 * where a long press offers delete), with a tab row and a button that picks a photo as a sticker.
 */
public class StickerScrollLayout extends LinearLayout implements StickerDetailView.Callback {

    public interface StickerListener {
        void onAddSticker(Bitmap bitmap);

        void onDeleteSticker(String path);

        void onSelectPhoto();

        void onVipUnlockClick(int index, String iconPath);
    }

    private final FrameLayout pageContainer;
    private final LinearLayout tabRow;
    private final List<StickerDetailView> pages = new ArrayList<>();
    private StickerListener listener;
    /**
     * Item size is showWidth / columnCount in integer division; 1080 px over 6 columns gives 180
     * px.
     */
    private int showWidth = ImageUtils.getScreenWidth();
    private int columnCount = 6;
    /**
     * Kept across initStickers, so reopening shows the same page while it still exists.
     */
    private int currentPage;
    private int currentUnlockIndex;

    public StickerScrollLayout(Context context) {
        this(context, null);
    }

    public StickerScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_sticker_scroll, this);
        pageContainer = findViewById(R.id.flStickerPages);
        tabRow = findViewById(R.id.llStickerTabs);
        findViewById(R.id.ivStickerAddPhoto).setOnClickListener(view -> {
            if (listener != null) {
                listener.onSelectPhoto();
            }
        });
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * The panel's width in pixels and the number of stickers per row; set before initStickers.
     */
    public void setShowWidthAndCount(int width, int count) {
        showWidth = width;
        columnCount = count;
    }

    /**
     * (Re)reads the groups, so the user's stickers are current each time the panel opens.
     */
    public void initStickers() {
        // Clearing all three keeps them index-aligned, which showPage relies on.
        pages.clear();
        pageContainer.removeAllViews();
        tabRow.removeAllViews();
        try {
            // A group is a folder; some asset managers also list the files below it.
            Set<String> groups = new LinkedHashSet<>();
            for (String entry : getContext().getAssets().list("stickers")) {
                // Keeps the first path segment, so "a/b.png" gives "a". The LinkedHashSet drops
                // repeats and keeps listing order.
                groups.add(entry.split("/")[0]);
            }
            for (String group : groups) {
                String[] files = getContext().getAssets().list("stickers/" + group);
                String[] names = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    // Full asset paths: group "g" and file "x.png" give "stickers/g/x.png", which
                    // onChoose loads from assets.
                    names[i] = "stickers/" + group + "/" + files[i];
                }
                StickerDetailView page = addPage(group, names, false);
                // Case-sensitive substring test on the folder name.
                page.vipOnly = group.contains("_vip");
                page.unlocked = ImageUtils.isFrameUnlocked(group);
                page.refreshLock();
            }
        } catch (IOException e) {
            // no bundled stickers
        }
        List<String> own = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the page
        // empty. Subfolders are skipped.
        File[] files = new File(StoragePaths.rootPath + "stickers").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    own.add(file.getPath());
                }
            }
        }
        // The user's page is always added, even when empty. It is last, its tab is the built-in
        // icon, and its lock stays hidden.
        addPage("", own.toArray(new String[0]), true);
        // There is always at least one page here, so the index is never -1. A remembered 5 with
        // three pages shows page 2.
        showPage(Math.min(currentPage, pages.size() - 1));
    }

    private StickerDetailView addPage(String group, String[] names, boolean own) {
        // Read before the add, so it equals the page's position in pages and its tab's position in
        // tabRow.
        int index = pages.size();
        // own turns on edit mode, where a long press selects a sticker for deletion.
        StickerDetailView page = new StickerDetailView(getContext(), group, names, own, columnCount, showWidth / columnCount, this);
        page.unlockView.setOnClickListener(view -> {
            if (listener != null) {
                // Reports the page index and its first sticker's path as the icon, or "" for an
                // empty group.
                listener.onVipUnlockClick(index, names.length > 0 ? names[0] : "");
            }
        });
        pages.add(page);
        pageContainer.addView(page);
        ImageView tab = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_sticker_tab, tabRow, false);
        if (own) {
            tab.setImageResource(R.drawable.ic_sticker_mine);
        } else if (names.length > 0) {
            // Glide loads the group's first sticker from assets through the android_asset URI. An
            // empty group's tab gets no image.
            Glide.with(getContext()).load("file:///android_asset/" + names[0]).into(tab);
        }
        tab.setOnClickListener(view -> showPage(index));
        tabRow.addView(tab);
        return page;
    }

    private void showPage(int index) {
        currentPage = index;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == index ? VISIBLE : GONE);
            // 0 is transparent, which clears the old highlight.
            tabRow.getChildAt(i).setBackgroundColor(i == index ? ViewUtils.getColor(R.color.stickerTabSelected) : 0);
        }
    }

    public void resetPageIndex() {
        if (!pages.isEmpty()) {
            showPage(0);
        }
    }

    /**
     * Ends a delete selection on every page.
     */
    public void closeStickerPanel() {
        for (StickerDetailView page : pages) {
            page.clearSelection();
        }
    }

    public void setCurrentUnlockIndex(int index) {
        currentUnlockIndex = index;
    }

    /**
     * The unlock ad was watched: the group asked for stays unlocked.
     */
    public void unlockVipSticker() {
        // An index past the last page does nothing.
        if (currentUnlockIndex < pages.size()) {
            StickerDetailView page = pages.get(currentUnlockIndex);
            // Stores the unlock under the page's group name with the current time.
            ImageUtils.setUnlockBg(System.currentTimeMillis(), page.groupName);
            // Setting the flag directly hides the lock at once, without rereading groups.
            page.unlocked = true;
            page.refreshLock();
        }
    }

    public void unlockAllSticker() {
        for (StickerDetailView page : pages) {
            // Only the pages' flags change and nothing is stored here. The next initStickers takes
            // unlocked from ImageUtils.isFrameUnlocked again.
            page.unlocked = true;
            page.refreshLock();
        }
    }

    @Override
    public void onChoose(String name) {
        // Names starting with "/" are read as files, all others as assets. A null bitmap adds
        // nothing.
        Bitmap bitmap = name.startsWith("/") ? ImageUtils.decodeBitmapFromFile(name) : ImageUtils.getBitmapFromAsset(name);
        if (bitmap != null && listener != null) {
            listener.onAddSticker(bitmap);
        }
    }

    @Override
    public void onDelete(String name) {
        if (listener != null) {
            listener.onDeleteSticker(name);
        }
    }
}
