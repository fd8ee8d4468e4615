/*
 * Builds a frame background settings panel in which two header entries switch a pager between a
 * colour grid page and a padding page. The constructors only inflate the layout and look up the
 * views. initBackgroundSetting must be called afterwards to build both pages and attach the
 * listener objects, each of which receives this layout. onClick sends the colour entry to page 0
 * and the padding entry to page 1, which matches the order in which the pages are added. Clicks on
 * the panel root match neither branch and are ignored.
 */
package com.dranebex.photoeditor.module.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.sticker.ViewListPagerAdapter;
import app.color.ColorAdapter;
import app.frame.select.FrameColorPickListener;
import app.frame.select.FramePaddingHorizontalListener;
import app.frame.select.FramePaddingVerticalListener;
import app.frame.select.FramePagerListener;
import app.storage.StoragePaths;
import app.photo.editor.util.ViewUtils;

public class FrameBackgroundLayout extends LinearLayout implements View.OnClickListener{
    /**
     * Stored by initBackgroundSetting; the interface it is typed with declares no methods.
     */
    public BackgroundSettingListener listener;
    public Context context;

    /**
     * Guards initBackgroundSetting, so the pages, adapters and listeners are built only once.
     */
    public boolean backgroundSettingInitialized = false;
    public ScrollViewPager viewPager;
    public View bgColorLine;
    public View paddingLine;

    public FrameBackgroundLayout(Context context) {
        this(context, null);
    }

    public FrameBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public FrameBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with this as root attaches the layout as children and returns this same view, so
     * findViewById searches the new children.
     */
    public final void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_frame_bg_setting, this);
        viewPager = view.findViewById(R.id.vpFrameBackground);
        view.findViewById(R.id.llFrameBgSetting).setOnClickListener(this);
        view.findViewById(R.id.llBgColor).setOnClickListener(this);
        view.findViewById(R.id.llBgPadding).setOnClickListener(this);
        bgColorLine = view.findViewById(R.id.selectedBgColorLine);
        paddingLine = view.findViewById(R.id.selectedBgPaddingLine);
    }

    /**
     * Later calls return at once, so the first listener passed is the one kept.
     */
    public void initBackgroundSetting(BackgroundSettingListener listener) {
        if (backgroundSettingInitialized) return;
        this.listener = listener;
        List<View> views = new ArrayList<>();
        RecyclerView recyclerView = new RecyclerView(context);

        // Nine columns, scrolling vertically, so the colours fill rows of nine.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 9);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The colour list comes from StoragePaths.getTextBackgroundColor, and each pick goes to a
        // FrameColorPickListener that holds this layout.
        ColorAdapter colorAdapter = new ColorAdapter(getContext(), StoragePaths.getTextBackgroundColor(), new FrameColorPickListener(this));
        recyclerView.setAdapter(colorAdapter);
        colorAdapter.notifyDataSetChanged();

        // Inflated with a null root, so the page has no parent when it is handed to the pager
        // adapter.
        View paddingView = LayoutInflater.from(context).inflate(R.layout.layout_frame_bg_padding, null);
        AppCompatSeekBar horizontalPadding = paddingView.findViewById(R.id.sbHorizontalPadding);
        horizontalPadding.setOnSeekBarChangeListener(new FramePaddingHorizontalListener(this));
        AppCompatSeekBar verticalPadding = paddingView.findViewById(R.id.sbVerticalPadding);
        verticalPadding.setOnSeekBarChangeListener(new FramePaddingVerticalListener(this));

        // The order matters: index 0 is the colour grid and index 1 is the padding page, which is
        // what onClick relies on.
        views.add(recyclerView);
        views.add(paddingView);

        ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter(views);
        viewPager.setCanScrool(true);
        viewPager.setAdapter(pagerAdapter);
        // The page-change listener receives this layout, and the public fields such as bgColorLine
        // and paddingLine are reachable through it.
        viewPager.addOnPageChangeListener(new FramePagerListener(this));

        backgroundSettingInitialized = true;
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils.isFastClick reports as too quick are dropped before any page change.
        if (ViewUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.llBgColor) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.llBgPadding) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Declares no methods; it serves only as the type of the stored listener.
     */
    public interface BackgroundSettingListener {
    }
}
