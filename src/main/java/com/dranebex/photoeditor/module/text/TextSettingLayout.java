/*
 * Builds the text-styling control strip of the photo editor: a row of buttons, each opening one
 * panel (color, gradient, font, shadow, background, stroke, border, image fill or text format)
 * inside a shared detail area that slides up from below. initAttributes inflates a portrait or
 * landscape layout, finds every view and routes all buttons to onClick. onClick uses currentMenu
 * and hideCurrentMenu to toggle panels, so opening one panel first hides the one that was open.
 * Each panel's grids and pagers are built the first time it opens and guarded by a loaded flag, so
 * later opens reuse them. Every pick goes to the single TextSettingListener, and the image panel
 * is filled later, off the main thread, through the static setImages.
 */
package com.dranebex.photoeditor.module.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.sticker.ViewListPagerAdapter;
import lib.photo.editor.entity.TextImage;
import app.storage.StoragePaths;
import app.billing.ImageUtils;
import lib.photo.editor.module.text.TextColorAdapter;
import lib.photo.editor.module.text.TextFontAdapter;
import lib.photo.editor.module.text.TextGradientAdapter;
import lib.photo.editor.module.text.TextImageAdapter;
import lib.photo.editor.module.text.TextImageObserver;
import lib.photo.editor.module.text.TextImageSource;
import app.photo.editor.module.text.GradientData;
import app.photo.editor.util.ViewUtils;

/**
 * The inflated setting layout becomes this LinearLayout's children. This view is also the click
 * listener for every menu and format button, so the single onClick method sorts the clicks by view
 * id.
 */
public class TextSettingLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Menu ids kept in currentMenu. Each value except TEXT_MENU_NONE maps to one panel inside
     * detailMenu, and hideCurrentMenu uses the same mapping to find the panel to hide.
     * TEXT_MENU_NONE means the detail area is closed. The values only need to differ from one
     * another.
     */
    private final static int TEXT_MENU_NONE = 0;
    private final static int TEXT_MENU_COLOR = 1;
    private final static int TEXT_MENU_FONT = 2;
    private final static int TEXT_MENU_SHADOW = 3;
    private final static int TEXT_MENU_BACKGROUND = 4;
    private final static int TEXT_MENU_GRADIENT = 5;
    private final static int TEXT_MENU_STROKE = 6;
    private final static int TEXT_MENU_BORDER = 7;
    private final static int TEXT_MENU_BITMAP = 8;
    private final static int TEXT_MENU_TEXT_FORMAT = 9;

    /**
     * The context given to the constructor, used for styled attributes, inflating pages and
     * creating RecyclerViews in code. getContext() is also used in places and returns the same
     * context that was handed to super.
     */
    public Context context;

    /**
     * containerLayout takes the background color read in initAttributes. detailMenu is the shared
     * area that holds every panel below and slides in when one opens. When it is GONE, no panel
     * shows, whatever child panel is marked visible.
     */
    public LinearLayout containerLayout;
    public RelativeLayout detailMenu;
    /**
     * Grid panels for text color, gradient and font. Their layout manager and adapter are attached
     * only on first open, so they stay empty until their button is tapped.
     */
    public RecyclerView colorPickerList;
    public RecyclerView gradientPickerList;
    public RecyclerView fontPickerList;
    /**
     * The shadow panel's content comes fixed from the layout. The background, stroke and border
     * panels each hold a tab row plus a pager whose pages are built in code on first open.
     */
    public LinearLayout shadowMenu;
    public LinearLayout backgroundMenu;
    public LinearLayout strokeMenu;
    public LinearLayout borderMenu;

    /**
     * Background tab indicators. backgroundPager's onPageSelected hides all four and shows the one
     * for page 0 color, 1 gradient, 2 padding or 3 corner.
     */
    public View bgColorLine;
    public View bgGradientLine;
    public View bgPaddingLine;
    public View bgCornerLine;

    /**
     * Stroke tab indicators for page 0 color and page 1 size.
     */
    public View strokeSizeLine;
    public View strokeColorLine;

    /**
     * Border tab indicators. The page order is 0 color, 1 gradient, 2 size, 3 padding, 4 corner,
     * which is not the order in which these fields are declared.
     */
    public View borderColorLine;
    public View borderGradientLine;
    public View borderPaddingLine;
    public View borderCornerLine;
    public View borderSizeLine;

    /**
     * setVip(false) shows this icon on the border button and setVip(true) hides it. Nothing else
     * in this class reads or changes it.
     */
    public ImageView borderVipIcon;

    public RecyclerView imagePickerList;

    /**
     * The shadow color grid gets its adapter on first open. The size seek bar is wired in
     * initAttributes, because it exists from inflation.
     */
    public RecyclerView shadowColorList;
    public AppCompatSeekBar shadowSizeSeekBar;

    /**
     * Each pager shows pages built in code. The indices that the tab rows pass to setCurrentItem
     * in initAttributes must match the order in which onClick adds the pages.
     */
    public ScrollViewPager backgroundPager;
    public ScrollViewPager strokePager;
    public ScrollViewPager borderPager;

    public RelativeLayout formatMenu;

    /**
     * Stays null until setOnTextSettingListener is called. Every callback site checks for null
     * first, so picks made before a listener is set are dropped, not queued.
     */
    public TextSettingListener listener = null;

    /**
     * A value of 1 selects the landscape layout and narrower grids; any other value uses the
     * portrait layout. It is set in initAttributes and read when each panel is first built, so a
     * later change does not rebuild panels already built.
     */
    public int layoutMode = 0;

    /**
     * Holds one TEXT_MENU_* value. It must still name the old panel when hideCurrentMenu runs,
     * which is why every branch of onClick calls hideCurrentMenu before assigning a new value.
     */
    public int currentMenu = TEXT_MENU_NONE;

    /**
     * Each flag turns true once its panel's adapters or pages are built. In this code the flags
     * are only ever set to true, so a panel built on first open is reused for the rest of this
     * view's life.
     */
    public boolean colorLoaded = false;
    public boolean gradientLoaded = false;
    public boolean fontLoaded = false;
    public boolean shadowLoaded = false;
    public boolean backgroundLoaded = false;
    public boolean strokeLoaded = false;
    public boolean borderLoaded = false;
    public boolean bitmapLoaded = false;

    // Color adapter
    public TextColorAdapter colorAdapter = null;

    // Gradient adapter
    public TextGradientAdapter gradientAdapter = null;

    // Font adapter
    public TextFontAdapter fontAdapter = null;

    // Shadow color adapter
    public TextColorAdapter shadowAdapter = null;

    // Image adapter
    public TextImageAdapter imageAdapter = null;
    public List<TextImage> imageList = null;


    /**
     * Receives every style choice made in this strip. The float arguments come from seek bars and
     * carry the raw integer progress widened to float, so dragging to 15 delivers 15.0.
     */
    public interface TextSettingListener {

        public void onChangeColor(int color);

        /**
         * Called with the gradient picked in the text gradient grid. The background and border
         * gradients arrive through their own methods below.
         */
        public void onChangeGradient(GradientData gradientResource);

        public void onChangeFont(String font);

        public void onChangeShadowColor(int color);

        public void onChangeShadowRadius(float radius);

        public void onChangeBgColor(int color);

        public void onChangeBgGradient(GradientData gradientResource);

        /**
         * Horizontal and vertical padding from both the background pager and the border pager
         * arrive through these two methods, because both padding pages call them.
         */
        public void onChangeBgHorizontalPadding(float padding);

        public void onChangeBgVerticalPadding(float padding);

        /**
         * Corner values from the background corner page and the border corner page both arrive
         * here.
         */
        public void onChangeBgCorner(float corner);

        public void onChangeStrokeColor(int color);

        public void onChangeStrokeSize(float size);

        public void onChangeBorderColor(int color);

        public void onChangeBorderGradient(GradientData gradientResource);

        public void onChangeBorderSize(float size);

        /**
         * Receives the bitmap field of the TextImage tapped in the image grid, to use as the text
         * fill.
         */
        public void onChangePaintBitmap(Bitmap bitmap);

        /**
         * The format callbacks fire on every tap of their row. This view stores no format state,
         * so it never knows whether bold or underline is currently on.
         */
        public void onTextFormatBold();

        public void onTextFormatItalic();

        public void onTextFormatRegular();

        public void onTextFormatUnderline();

        public void onTextFormatDeleteLine();
    }

    /**
     * Replaces any earlier listener. Callbacks created before this call read the field each time
     * they fire, so they reach the new listener too.
     */
    public void setOnTextSettingListener(TextSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Delegates with null attributes, so initAttributes keeps the default footer color and
     * portrait mode (layoutMode 0).
     */
    public TextSettingLayout(Context context) {
        this(context, null);
    }

    /**
     * Used when inflated from XML. The context field must be set before initAttributes, because
     * that method reads styled attributes and inflates through it.
     */
    public TextSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Same setup as the two-argument constructor. The style attribute only goes to super and is
     * not passed to obtainStyledAttributes.
     */
    public TextSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Does all one-time setup: reads the two custom attributes, inflates the matching layout into
     * this view, finds every child view and attaches the listeners. onClick and hideCurrentMenu
     * use the fields found here, so this must complete before any click arrives; both constructors
     * call it.
     */
    public final void initAttributes(AttributeSet attrs) {
        // This default color is used when there are no attributes or when the color attribute is
        // absent from the XML.
        int viewColor = ViewUtils.getColor(R.color.collageFooterSelectedBg);
        layoutMode = 0;
        if (attrs != null) {
            // Index 1 of the styleable is read as the container color and index 0 as the layout
            // mode. The TypedArray is recycled right after, so no reads may follow.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextSettingLayout);
            viewColor = typedArray.getColor(1, ViewUtils.getColor(R.color.collageFooterSelectedBg));
            layoutMode = typedArray.getInt(0, 0);
            typedArray.recycle();
        }

        View view;
        // Mode 1 inflates the landscape layout. Both layouts must define every id looked up below,
        // or the matching field is null and the first call on it throws.
        if (layoutMode == 1) {
            // Inflating with this view as root attaches the layout's views to it and returns this
            // view, so view.findViewById searches the newly added children.
            view = LayoutInflater.from(context).inflate(R.layout.land_layout_text_setting, this);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_text_setting, this);
        }

        containerLayout = view.findViewById(R.id.llTextSettingContainer);
        detailMenu = view.findViewById(R.id.rlTextMenuDetail);

        colorPickerList = view.findViewById(R.id.rvColorPicker);
        gradientPickerList = view.findViewById(R.id.rvGradientPicker);
        fontPickerList = view.findViewById(R.id.rvFontPicker);
        shadowMenu = view.findViewById(R.id.llShadow);
        backgroundMenu = view.findViewById(R.id.llBackground);
        strokeMenu = view.findViewById(R.id.llStroke);
        borderMenu = view.findViewById(R.id.llBorder);

        bgColorLine = view.findViewById(R.id.selectedBgColorLine);
        bgGradientLine = view.findViewById(R.id.selectedBgGradientLine);
        bgPaddingLine = view.findViewById(R.id.selectedBgPaddingLine);
        bgCornerLine = view.findViewById(R.id.selectedBgCornerLine);

        borderColorLine = view.findViewById(R.id.selectedBorderColorLine);
        borderGradientLine = view.findViewById(R.id.selectedBorderGradientLine);
        borderPaddingLine = view.findViewById(R.id.selectedBorderPaddingLine);
        borderCornerLine = view.findViewById(R.id.selectedBorderCornerLine);
        borderSizeLine = view.findViewById(R.id.selectedBorderSizeLine);

        strokeColorLine = view.findViewById(R.id.selectedStrokeColorLine);
        strokeSizeLine = view.findViewById(R.id.selectedStrokeSizeLine);

        shadowColorList = view.findViewById(R.id.rvColorShadowPicker);
        shadowSizeSeekBar = view.findViewById(R.id.sbShadowSize);

        backgroundPager = view.findViewById(R.id.vpBackgroundSetting);
        strokePager = view.findViewById(R.id.vpStrokeSetting);
        borderPager = view.findViewById(R.id.vpBorderSetting);

        borderVipIcon = view.findViewById(R.id.ivBorderVip);

        containerLayout.setBackgroundColor(viewColor);

        imagePickerList = view.findViewById(R.id.rvTextImagePicker);

        formatMenu = view.findViewById(R.id.rlTextFormat);

        // The shadow size seek bar is the only seek bar that exists from inflation. The other seek
        // bars live in pages built inside onClick and are wired there.
        shadowSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The fromUser flag is true only for touch-driven changes. A progress change made
                // by code therefore never reaches the listener, while dragging to 8 calls
                // onChangeShadowRadius(8.0f).
                if (b) {
                    if (listener != null) {
                        listener.onChangeShadowRadius(i);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Menu buttons and format rows share this as their listener. onClick tells them apart by
        // id, so an id registered here but missing from its switch would be silently ignored.
        view.findViewById(R.id.btnTextColorPicker).setOnClickListener(this);
        view.findViewById(R.id.btnFontPicker).setOnClickListener(this);

        view.findViewById(R.id.btnTextShadow).setOnClickListener(this);

        view.findViewById(R.id.btnTextBackground).setOnClickListener(this);

        view.findViewById(R.id.btnTextGradientPicker).setOnClickListener(this);

        view.findViewById(R.id.btnTextStroke).setOnClickListener(this);
        view.findViewById(R.id.btnTextBorder).setOnClickListener(this);

        view.findViewById(R.id.btnTextBitmapPicker).setOnClickListener(this);

        view.findViewById(R.id.btnTextFormat).setOnClickListener(this);

        // The five format rows sit inside formatMenu. onClick forwards them to the listener
        // without changing currentMenu, so the format panel stays open while styles are tapped.
        view.findViewById(R.id.rlTextFormatRegular).setOnClickListener(this);
        view.findViewById(R.id.rlTextFormatBold).setOnClickListener(this);
        view.findViewById(R.id.rlTextFormatItalic).setOnClickListener(this);
        view.findViewById(R.id.rlTextFormatUnderline).setOnClickListener(this);
        view.findViewById(R.id.rlTextFormatDeleteLine).setOnClickListener(this);

        // Background tab rows jump the pager to a fixed page: color 0, gradient 1, padding 2,
        // corner 3. For example, tapping llBgPadding selects page 2, which is paddingView, the
        // third view added in onClick, and onPageSelected(2) then shows bgPaddingLine.
        view.findViewById(R.id.llBgColor).setOnClickListener(v->{
            backgroundPager.setCurrentItem(0);
        });

        view.findViewById(R.id.llBgGradient).setOnClickListener(v->{
            backgroundPager.setCurrentItem(1);
        });

        view.findViewById(R.id.llBgPadding).setOnClickListener(v->{
            backgroundPager.setCurrentItem(2);
        });

        view.findViewById(R.id.llBgCorner).setOnClickListener(v->{
            backgroundPager.setCurrentItem(3);
        });

        // Stroke tabs map color to page 0 and size to page 1, matching the two views the stroke
        // branch of onClick adds.
        view.findViewById(R.id.llStrokeColor).setOnClickListener(v->{
            strokePager.setCurrentItem(0);
        });

        view.findViewById(R.id.llStrokeSize).setOnClickListener(v->{
            strokePager.setCurrentItem(1);
        });

        // Border tabs map to pages color 0, gradient 1, size 2, padding 3 and corner 4, matching
        // the five views added in the border branch of onClick.
        view.findViewById(R.id.llBorderColor).setOnClickListener(v->{
            borderPager.setCurrentItem(0);
        });

        view.findViewById(R.id.llBorderGradient).setOnClickListener(v->{
            borderPager.setCurrentItem(1);
        });

        view.findViewById(R.id.llBorderSize).setOnClickListener(v->{
            borderPager.setCurrentItem(2);
        });

        view.findViewById(R.id.llBorderPadding).setOnClickListener(v->{
            borderPager.setCurrentItem(3);
        });

        view.findViewById(R.id.llBorderCorner).setOnClickListener(v->{
            borderPager.setCurrentItem(4);
        });

    }

    /**
     * Dispatches every button click by view id. Each menu button works as a toggle: tapping the
     * open menu's button closes detailMenu and resets currentMenu to TEXT_MENU_NONE, while tapping
     * another menu button hides the old panel, builds the new one on first use, then slides
     * detailMenu in and shows the new panel.
     */
    @Override
    public void onClick(View view) {

        // When ViewUtils.isFastClick reports true, the click is dropped before any state changes,
        // so a rapid double tap on a menu button does not open and then close it again.
        if (ViewUtils.isFastClick()) {
            return;
        }

        int viewId = view.getId();
        switch (viewId) {

            case R.id.btnTextColorPicker: {

                // Closing path: detailMenu is hidden and currentMenu is reset together, so the
                // next tap on any button is treated as an open.
                if (currentMenu == TEXT_MENU_COLOR) {
                    detailMenu.setVisibility(GONE);
                    currentMenu = TEXT_MENU_NONE;
                    colorPickerList.setVisibility(GONE);
                } else {

                    // This hides the panel named by the old currentMenu, so it must run before
                    // currentMenu is reassigned. Reversing the two lines would hide the new panel
                    // and leave the old one visible under it.
                    hideCurrentMenu();
                    currentMenu = TEXT_MENU_COLOR;
                    if (!colorLoaded) {
                        // Columns for the color grid: 9 in portrait and 4 when layoutMode is 1,
                        // for the landscape layout.
                        int spanCount = 9;
                        if (layoutMode == 1) {
                            spanCount = 4;
                        }
                        // GridLayoutManager extends LinearLayoutManager, which is why
                        // setOrientation is available. Vertical orientation lays the swatches out
                        // spanCount per row and scrolls downward.
                        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        colorPickerList.setLayoutManager(layoutManager);
                        // Colors come from StoragePaths.getTextColor(). The tap callback reads the
                        // listener field when it fires, not when it is created, so a listener set
                        // later still receives colors.
                        colorAdapter = new TextColorAdapter(getContext(), StoragePaths.getTextColor(), new TextColorAdapter.ColorViewListener() {
                            @Override
                            public void onItemClick(int color) {
                                if (listener != null) {
                                    listener.onChangeColor(color);
                                }
                            }
                        });
                        colorPickerList.setAdapter(colorAdapter);
                        colorAdapter.notifyDataSetChanged();
                        // Setting the flag here means a second open skips the block entirely and
                        // keeps the same adapter, scroll position and layout manager.
                        colorLoaded = true;
                    }

                    // Animation
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    // The animation starts detailMenu one full height of itself below its place (Y
                    // from 1.0 of its own height) and moves it to offset 0 with no horizontal
                    // movement, over 200 ms with easing at both ends. For a 300 px panel this
                    // means a slide from 300 px down up to its resting place.
                    animation.setDuration(200);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    // The menu is made visible before the animation starts so that the slide is
                    // drawn. Switching from one panel to another replays the slide even though
                    // detailMenu was already visible.
                    detailMenu.setVisibility(VISIBLE);
                    detailMenu.startAnimation(animation);
                    colorPickerList.setVisibility(VISIBLE);
                }
            }
            break;

            case R.id.btnTextGradientPicker: {

                if (currentMenu == TEXT_MENU_GRADIENT) {
                    detailMenu.setVisibility(GONE);
                    currentMenu = TEXT_MENU_NONE;
                    gradientPickerList.setVisibility(GONE);
                } else {
                    hideCurrentMenu();
                    if (!gradientLoaded) {
                        // Portrait passes the full screen width and 6 columns to the gradient
                        // adapter. Landscape passes 200 dp converted to pixels and 4 columns, to
                        // fit the narrower side panel.
                        int width = ImageUtils.getScreenWidth();
                        int spanCount = 6;
                        if (layoutMode == 1) {
                            spanCount = 4;
                            width = ImageUtils.dpToPx(200);
                        }
                        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        gradientPickerList.setLayoutManager(layoutManager);
                        // The spanCount and width passed here are the same values used for the
                        // grid's layout manager, so the adapter and the grid agree on the column
                        // count.
                        gradientAdapter = new TextGradientAdapter(getContext(), new TextGradientAdapter.GradientViewListener() {
                            @Override
                            public void onItemClick(GradientData gradientResource) {
                                if (listener != null) {
                                    listener.onChangeGradient(gradientResource);
                                }
                            }
                        }, spanCount, width);
                        gradientPickerList.setAdapter(gradientAdapter);
                        gradientAdapter.notifyDataSetChanged();
                        gradientLoaded = true;
                    }

                    // Animation
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    animation.setDuration(200);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    detailMenu.setVisibility(VISIBLE);
                    detailMenu.startAnimation(animation);
                    // In this branch currentMenu is assigned after the animation starts, not
                    // before loading as in the color branch. Nothing between the two reads it, so
                    // the effect is the same.
                    currentMenu = TEXT_MENU_GRADIENT;
                    gradientPickerList.setVisibility(VISIBLE);
                }
            }
            break;

            case R.id.btnFontPicker: {

                if (currentMenu == TEXT_MENU_FONT) {
                    detailMenu.setVisibility(GONE);
                    currentMenu = TEXT_MENU_NONE;
                    fontPickerList.setVisibility(GONE);
                } else {
                    hideCurrentMenu();
                    currentMenu = TEXT_MENU_FONT;
                    if (!fontLoaded) {
                        // The font grid has 3 columns in both modes. Only the width handed to the
                        // adapter changes, from screen width to 200 dp in landscape.
                        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        fontPickerList.setLayoutManager(layoutManager);

                        int width = ImageUtils.getScreenWidth();
                        if (layoutMode == 1) {
                            width = ImageUtils.dpToPx(200);
                        }
                        fontAdapter = new TextFontAdapter(getContext(), new TextFontAdapter.OnFontItemClick() {
                            @Override
                            public void onItemClick(String fontName) {
                                if (listener != null) {
                                    listener.onChangeFont(fontName);
                                }
                            }
                        }, width);
                        fontPickerList.setAdapter(fontAdapter);
                        fontAdapter.notifyDataSetChanged();
                        fontLoaded = true;
                    }

                    // Animation
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    animation.setDuration(200);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    detailMenu.setVisibility(VISIBLE);
                    detailMenu.startAnimation(animation);
                    fontPickerList.setVisibility(VISIBLE);
                }
            }
            break;

            case R.id.btnTextShadow: {
                if (currentMenu == TEXT_MENU_SHADOW) {
                    detailMenu.setVisibility(GONE);
                    currentMenu = TEXT_MENU_NONE;
                    shadowMenu.setVisibility(GONE);
                } else {
                    hideCurrentMenu();
                    detailMenu.setVisibility(VISIBLE);
                    currentMenu = TEXT_MENU_SHADOW;
                    if (!shadowLoaded) {
                        // The shadow color grid uses 6 columns in portrait and 3 in landscape,
                        // fewer than the text color grid because it shares its panel with the size
                        // seek bar.
                        int spanCount = 6;
                        if (layoutMode == 1) {
                            spanCount = 3;
                        }
                        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        shadowColorList.setLayoutManager(layoutManager);
                        shadowAdapter = new TextColorAdapter(getContext(), StoragePaths.getTextShadowColor(), new TextColorAdapter.ColorViewListener() {
                            @Override
                            public void onItemClick(int color) {
                                if (listener != null) {
                                    listener.onChangeShadowColor(color);
                                }
                            }
                        });
                        shadowColorList.setAdapter(shadowAdapter);
                        shadowAdapter.notifyDataSetChanged();
                        shadowLoaded = true;
                    }

                    // Animation
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    animation.setDuration(200);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    detailMenu.setVisibility(VISIBLE);
                    detailMenu.startAnimation(animation);
                    shadowMenu.setVisibility(VISIBLE);
                }
            }
            break;

            case R.id.btnTextBackground: {

                if (currentMenu == TEXT_MENU_BACKGROUND) {
                    detailMenu.setVisibility(GONE);
                    currentMenu = TEXT_MENU_NONE;
                    backgroundMenu.setVisibility(GONE);
                } else {

                    hideCurrentMenu();
                    currentMenu = TEXT_MENU_BACKGROUND;
                    if (!backgroundLoaded) {

                        // Builds the four background pages in code and puts them into
                        // backgroundPager through ViewListPagerAdapter. They are built once,
                        // because the whole block sits behind backgroundLoaded.
                        int spanCount = 9;
                        if (layoutMode == 1) {
                            spanCount = 4;
                        }
                        // Color
                        List<View> views = new ArrayList<>();
                        // These RecyclerViews are created in code with no layout parameters; the
                        // pager adapter decides how each page is placed.
                        RecyclerView colorView = new RecyclerView(context);
                        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        colorView.setLayoutManager(layoutManager);
                        TextColorAdapter bgColorAdapter = new TextColorAdapter(getContext(), StoragePaths.getTextBackgroundColor(), new TextColorAdapter.ColorViewListener() {
                            @Override
                            public void onItemClick(int color) {

                                if (listener != null) {
                                    listener.onChangeBgColor(color);
                                }
                            }
                        });
                        colorView.setAdapter(bgColorAdapter);
                        bgColorAdapter.notifyDataSetChanged();

                        // Gradient
                        int width = ImageUtils.getScreenWidth();
                        // spanCount is reused for the gradient page. The color grid's manager was
                        // already built with the earlier value (9 or 4), so the change to 6 or 4
                        // affects only this grid.
                        spanCount = 6;
                        if (layoutMode == 1) {
                            spanCount = 4;
                            width = ImageUtils.dpToPx(200);
                        }

                        RecyclerView gradientView = new RecyclerView(context);
                        layoutManager = new GridLayoutManager(getContext(), spanCount);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        gradientView.setLayoutManager(layoutManager);
                        TextGradientAdapter bgGradientAdapter = new TextGradientAdapter(getContext(), new TextGradientAdapter.GradientViewListener() {
                            @Override
                            public void onItemClick(GradientData gradientResource) {
                                if (listener != null) {
                                    listener.onChangeBgGradient(gradientResource);
                                }
                            }
                        }, spanCount, width);
                        gradientView.setAdapter(bgGradientAdapter);
                        bgGradientAdapter.notifyDataSetChanged();

                        // Padding
                        View  paddingView = LayoutInflater.from(context).inflate(R.layout.layout_text_bg_padding, null);
                        // The padding layout is inflated with no parent, so layout parameters on
                        // its root element are not applied until the pager adds it. This view
                        // instance belongs to the background pager; the border branch inflates its
                        // own copy, because one view can have only one parent.
                        AppCompatSeekBar horizontalPaddingSeekBar = paddingView.findViewById(R.id.sbHorizontalPadding);
                        horizontalPaddingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                if (b) {
                                    if (listener != null) {
                                        listener.onChangeBgHorizontalPadding(i);
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        // The vertical padding seek bar follows the same fromUser rule as the
                        // horizontal one and sends its progress as the padding value.
                        AppCompatSeekBar verticalPaddingSeekBar = paddingView.findViewById(R.id.sbVerticalPadding);
                        verticalPaddingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                if (b) {
                                    if (listener != null) {
                                        listener.onChangeBgVerticalPadding(i);
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        // Corner
                        View  cornerView = LayoutInflater.from(context).inflate(R.layout.layout_text_corner, null);
                        // The corner seek bar's progress goes straight to onChangeBgCorner, so its
                        // maximum in the layout sets the largest corner the listener can receive.
                        AppCompatSeekBar cornerSeekBar = cornerView.findViewById(R.id.sbCornerRadius);
                        cornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                if (b) {
                                    if (listener != null) {
                                        listener.onChangeBgCorner(i);
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        // The order of these adds fixes the page indices: 0 color, 1 gradient, 2
                        // padding, 3 corner. The tab rows and onPageSelected both depend on this
                        // order.
                        views.add(colorView);
                        views.add(gradientView);
                        views.add(paddingView);
                        views.add(cornerView);

                        ViewListPagerAdapter viewListPagerAdapter = new ViewListPagerAdapter(views);
                        backgroundPager.setCanScrool(true);
                        backgroundPager.setAdapter(viewListPagerAdapter);
                        // The page listener is attached once, because the block only runs while
                        // backgroundLoaded is false. Running this again would stack a second
                        // listener on the same pager.
                        backgroundPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                // All four indicators are cleared before one is shown, so the
                                // indicator follows both swipes and tab taps. An index outside 0
                                // to 3 leaves every line hidden.
                                bgColorLine.setVisibility(View.GONE);
                                bgGradientLine.setVisibility(View.GONE);
                                bgPaddingLine.setVisibility(View.GONE);
                                bgCornerLine.setVisibility(View.GONE);
                                switch (i) {
                                    case 0:
                                        bgColorLine.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        bgGradientLine.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        bgPaddingLine.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        bgCornerLine.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });

                        // onPageSelected does not run for the page the pager starts on, so the
                        // color indicator for page 0 is shown by hand here.
                        bgColorLine.setVisibility(View.VISIBLE);
                        backgroundLoaded = true;
                    }

                    // Animation
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    animation.setDuration(200);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    detailMenu.setVisibility(VISIBLE);
                    detailMenu.startAnimation(animation);
                    backgroundMenu.setVisibility(VISIBLE);
                }

            }
            break;

            case R.id.btnTextStroke: {

                if (currentMenu == TEXT_MENU_STROKE) {
                    detailMenu.setVisibility(GONE);
                    currentMenu = TEXT_MENU_NONE;
                    strokeMenu.setVisibility(GONE);
                } else {

                    hideCurrentMenu();
                    currentMenu = TEXT_MENU_STROKE;
                    if ( !strokeLoaded) {
                        int spanCount = 9;
                        if (layoutMode == 1) {
                            spanCount = 4;
                        }

                        // The stroke pager has two pages: index 0 is the color grid and index 1 is
                        // the size seek bar.
                        List<View> views = new ArrayList<>();

                        // Color
                        RecyclerView colorView = new RecyclerView(context);
                        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        colorView.setLayoutManager(layoutManager);
                        TextColorAdapter strokeColorAdapter = new TextColorAdapter(getContext(), StoragePaths.getTextBackgroundColor(), new TextColorAdapter.ColorViewListener() {
                            @Override
                            public void onItemClick(int color) {
                                if (listener != null) {
                                    listener.onChangeStrokeColor(color);
                                }
                            }
                        });
                        colorView.setAdapter(strokeColorAdapter);
                        strokeColorAdapter.notifyDataSetChanged();

                        // Size
                        View  sizeView = LayoutInflater.from(context).inflate(R.layout.layout_text_stroke_size, null);
                        // Stroke size uses the same fromUser filter. Dragging to 4 calls
                        // onChangeStrokeSize(4.0f).
                        AppCompatSeekBar sizeSeekBar = sizeView.findViewById(R.id.sbStrokeSize);
                        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                if (b) {
                                    if (listener != null) {
                                        listener.onChangeStrokeSize(i);
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        // Adding color first and size second makes them pages 0 and 1, as the
                        // stroke tab rows and onPageSelected expect.
                        views.add(colorView);
                        views.add(sizeView);

                        ViewListPagerAdapter viewListPagerAdapter = new ViewListPagerAdapter(views);
                        strokePager.setCanScrool(true);
                        strokePager.setAdapter(viewListPagerAdapter);
                        // Attached once behind strokeLoaded. It hides both stroke indicators and
                        // shows the one for the selected page.
                        strokePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                strokeColorLine.setVisibility(View.GONE);
                                strokeSizeLine.setVisibility(View.GONE);
                                switch (i) {
                                    case 0:
                                        strokeColorLine.setVisibility(View.VISIBLE);
                                        break;

                                    case 1:
                                        strokeSizeLine.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });

                        // As with the background pager, the first page's indicator has to be shown
                        // directly, because no selection event is fired for it.
                        strokeColorLine.setVisibility(View.VISIBLE);
                        strokeLoaded = true;
                    }

                    // Animation
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    animation.setDuration(200);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    detailMenu.setVisibility(VISIBLE);
                    detailMenu.startAnimation(animation);
                    strokeMenu.setVisibility(VISIBLE);
                }

            }
            break;

            case R.id.btnTextBorder: {

                if (currentMenu == TEXT_MENU_BORDER) {
                    detailMenu.setVisibility(GONE);
                    currentMenu = TEXT_MENU_NONE;
                    borderMenu.setVisibility(GONE);
                } else {

                    hideCurrentMenu();
                    currentMenu = TEXT_MENU_BORDER;
                    if (!borderLoaded) {
                        // Builds five border pages: color, gradient, size, padding and corner.
                        // Every page here is a new instance, separate from the background pager's
                        // pages, even where the same layout file is used.
                        List<View> views = new ArrayList<>();

                        int spanCount = 9;
                        if (layoutMode == 1) {
                            spanCount = 4;
                        }

                        // Color
                        RecyclerView colorView = new RecyclerView(context);
                        // The color grid keeps the 9 or 4 column count chosen just above;
                        // spanCount is changed for the gradient grid only afterwards.
                        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        colorView.setLayoutManager(layoutManager);
                        TextColorAdapter bgColorAdapter = new TextColorAdapter(getContext(), StoragePaths.getTextBackgroundColor(), new TextColorAdapter.ColorViewListener() {
                            @Override
                            public void onItemClick(int color) {

                                if (listener != null) {
                                    listener.onChangeBorderColor(color);
                                }
                            }
                        });
                        colorView.setAdapter(bgColorAdapter);
                        bgColorAdapter.notifyDataSetChanged();

                        // Gradient
                        int width = ImageUtils.getScreenWidth();
                        // The gradient page uses the same rule as elsewhere: 6 columns and screen
                        // width in portrait, 4 columns and 200 dp in landscape.
                        spanCount = 6;
                        if (layoutMode == 1) {
                            spanCount = 4;
                            width = ImageUtils.dpToPx(200);
                        }
                        RecyclerView gradientView = new RecyclerView(context);
                        layoutManager = new GridLayoutManager(getContext(), spanCount);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        gradientView.setLayoutManager(layoutManager);
                        TextGradientAdapter bgGradientAdapter = new TextGradientAdapter(getContext(), new TextGradientAdapter.GradientViewListener() {
                            @Override
                            public void onItemClick(GradientData gradientResource) {
                                if (listener != null) {
                                    listener.onChangeBorderGradient(gradientResource);
                                }
                            }
                        }, spanCount, width);
                        gradientView.setAdapter(bgGradientAdapter);
                        bgGradientAdapter.notifyDataSetChanged();

                        // Size
                        View  sizeView = LayoutInflater.from(context).inflate(R.layout.layout_text_border_size, null);
                        // Border size has its own layout and seek bar and reports through
                        // onChangeBorderSize with the raw progress.
                        AppCompatSeekBar sizeSeekBar = sizeView.findViewById(R.id.sbBorderSize);
                        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                if (b) {
                                    if (listener != null) {
                                        listener.onChangeBorderSize(i);
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        // Padding
                        View  paddingView = LayoutInflater.from(context).inflate(R.layout.layout_text_bg_padding, null);
                        // This padding page reports through onChangeBgHorizontalPadding and
                        // onChangeBgVerticalPadding, the same callbacks the background padding
                        // page uses.
                        AppCompatSeekBar horizontalPaddingSeekBar = paddingView.findViewById(R.id.sbHorizontalPadding);
                        horizontalPaddingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                if (b) {
                                    if (listener != null) {
                                        listener.onChangeBgHorizontalPadding(i);
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        AppCompatSeekBar verticalPaddingSeekBar = paddingView.findViewById(R.id.sbVerticalPadding);
                        verticalPaddingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                if (b) {
                                    if (listener != null) {
                                        listener.onChangeBgVerticalPadding(i);
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        // Corner
                        View  cornerView = LayoutInflater.from(context).inflate(R.layout.layout_text_corner, null);
                        // The border corner page calls onChangeBgCorner, the same callback as the
                        // background corner page.
                        AppCompatSeekBar cornerSeekBar = cornerView.findViewById(R.id.sbCornerRadius);
                        cornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                if (b) {
                                    if (listener != null) {
                                        listener.onChangeBgCorner(i);
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        // Page indices follow this order: 0 color, 1 gradient, 2 size, 3 padding,
                        // 4 corner. This matches the setCurrentItem values wired to the border tab
                        // rows.
                        views.add(colorView);
                        views.add(gradientView);
                        views.add(sizeView);
                        views.add(paddingView);
                        views.add(cornerView);

                        ViewListPagerAdapter viewListPagerAdapter = new ViewListPagerAdapter(views);
                        borderPager.setCanScrool(true);
                        borderPager.setAdapter(viewListPagerAdapter);
                        // Hides all five border indicators and shows the one whose page index
                        // matches. It is attached once behind borderLoaded.
                        borderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                borderColorLine.setVisibility(View.GONE);
                                borderGradientLine.setVisibility(View.GONE);
                                borderSizeLine.setVisibility(View.GONE);
                                borderPaddingLine.setVisibility(View.GONE);
                                borderCornerLine.setVisibility(View.GONE);
                                switch (i) {

                                    case 0:
                                        borderColorLine.setVisibility(View.VISIBLE);
                                        break;

                                    case 1:
                                        borderGradientLine.setVisibility(View.VISIBLE);
                                        break;

                                    case 2:
                                        borderSizeLine.setVisibility(View.VISIBLE);
                                        break;

                                    case 3:
                                        borderPaddingLine.setVisibility(View.VISIBLE);
                                        break;

                                    case 4:
                                        borderCornerLine.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });

                        // Shows the color indicator for the starting page 0 and marks the border
                        // pages as built.
                        borderColorLine.setVisibility(View.VISIBLE);
                        borderLoaded = true;
                    }

                    // Animation
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    animation.setDuration(200);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    detailMenu.setVisibility(VISIBLE);
                    detailMenu.startAnimation(animation);
                    borderMenu.setVisibility(VISIBLE);
                }

            }
            break;

            case R.id.btnTextBitmapPicker: {
                if (currentMenu == TEXT_MENU_BITMAP) {
                    detailMenu.setVisibility(GONE);
                    currentMenu = TEXT_MENU_NONE;
                    imagePickerList.setVisibility(GONE);
                } else {
                    // hideCurrentMenu runs first, as in the other branches. Here currentMenu is
                    // only assigned after the slide starts, once the loading has been kicked off.
                    hideCurrentMenu();
                    if (!bitmapLoaded) {

                        // Load the text images in the background and fill the picker on the main thread
                        Observable.create(new TextImageSource(this)).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new TextImageObserver(this));

                        // The flag is set as soon as the load is started, not when the images
                        // arrive. Reopening the panel while images are still loading therefore
                        // shows the empty grid instead of starting a second load.
                        bitmapLoaded = true;
                    }

                    // Animation
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    animation.setDuration(200);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    detailMenu.setVisibility(VISIBLE);
                    detailMenu.startAnimation(animation);
                    currentMenu = TEXT_MENU_BITMAP;
                    imagePickerList.setVisibility(VISIBLE);
                }

            }
            break;

            // The format panel's rows come fixed from the layout and were wired in initAttributes,
            // so this branch has nothing to build and no loaded flag.
            case R.id.btnTextFormat: {
                if (currentMenu == TEXT_MENU_TEXT_FORMAT) {
                    detailMenu.setVisibility(GONE);
                    currentMenu = TEXT_MENU_NONE;
                    formatMenu.setVisibility(GONE);
                } else {
                    hideCurrentMenu();

                    // Animation
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    animation.setDuration(200);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    detailMenu.setVisibility(VISIBLE);
                    detailMenu.startAnimation(animation);
                    currentMenu = TEXT_MENU_TEXT_FORMAT;
                    formatMenu.setVisibility(VISIBLE);
                }
            }
            break;

            // The style rows only forward to the listener. currentMenu and the panel visibility
            // stay as they are, so several styles can be tapped in a row.
            case R.id.rlTextFormatRegular: {
                if (listener != null) {
                    listener.onTextFormatRegular();
                }
            }
            break;

            case R.id.rlTextFormatBold: {
                if (listener != null) {
                    listener.onTextFormatBold();
                }
            }
            break;

            case R.id.rlTextFormatItalic: {
                if (listener != null) {
                   listener.onTextFormatItalic();
                }
            }
            break;

            case R.id.rlTextFormatUnderline: {
                if (listener != null) {
                    listener.onTextFormatUnderline();
                }
            }
            break;

            case R.id.rlTextFormatDeleteLine: {
                if (listener != null) {
                    listener.onTextFormatDeleteLine();
                }
            }
            break;
        }
    }

    /**
     * Hides only the panel named by currentMenu and leaves both detailMenu and currentMenu
     * unchanged, so callers decide what comes next. With TEXT_MENU_NONE it does nothing.
     */
    public final void hideCurrentMenu() {
        if (currentMenu == TEXT_MENU_COLOR) {
            colorPickerList.setVisibility(GONE);
        } else if (currentMenu == TEXT_MENU_FONT) {
            fontPickerList.setVisibility(GONE);
        } else if (currentMenu == TEXT_MENU_SHADOW) {
            shadowMenu.setVisibility(GONE);
        } else if (currentMenu == TEXT_MENU_BACKGROUND) {
            backgroundMenu.setVisibility(GONE);
        } else if (currentMenu == TEXT_MENU_GRADIENT) {
            gradientPickerList.setVisibility(GONE);
        } else if (currentMenu == TEXT_MENU_STROKE) {
            strokeMenu.setVisibility(GONE);
        } else if (currentMenu == TEXT_MENU_BORDER) {
            borderMenu.setVisibility(GONE);
        } else if (currentMenu == TEXT_MENU_BITMAP) {
            imagePickerList.setVisibility(GONE);
        } else if (currentMenu == TEXT_MENU_TEXT_FORMAT) {
            formatMenu.setVisibility(GONE);
        }
    }

    /**
     * Fully closes the strip from outside. hideCurrentMenu has to run before the reset, because it
     * reads currentMenu to find the panel to hide. Panels built earlier stay built, so reopening
     * reuses them.
     */
    public void close() {
        detailMenu.setVisibility(GONE);
        hideCurrentMenu();
        currentMenu = TEXT_MENU_NONE;
    }


    /**
     * update vip state
     * */

    public void setVip(boolean vip) {
        // A true value hides the border icon and a false value shows it. No other view changes
        // with this state.
        if (vip) {
            borderVipIcon.setVisibility(GONE);
        } else {
            borderVipIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Static entry point taking a raw List, which is handed on as List<TextImage> without a check.
     * Every element must be a TextImage, or the tap callback fails with a ClassCastException when
     * it reads image.bitmap.
     */
    public static void setImages(TextSettingLayout layout, List list) {
        layout.setImagesInAdapter(list);
    }

    /**
     * Builds the image grid and its adapter from the given list. It must run on the main thread,
     * because it changes views; in onClick the load's results are observed on the main thread.
     */
    private void setImagesInAdapter(List<TextImage> imageList) {

        // Portrait passes the screen width and 6 columns, and landscape passes 200 dp in pixels
        // and 4 columns, the same rule the gradient grids use.
        int itemWidth = ImageUtils.getScreenWidth();
        int spanCount = 6;
        if (layoutMode == 1) {
            spanCount = 4;
            itemWidth = ImageUtils.dpToPx(200);
        }

        // A new layout manager and adapter are created on every call, so calling this again
        // replaces the grid's contents instead of appending to them.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        imagePickerList.setLayoutManager(layoutManager);
        // Tapping an image hands its picture to the listener as the text's fill.
        imageAdapter = new TextImageAdapter(getContext(), imageList, new TextImageAdapter.OnFilterImageItemClick() {
            @Override
            public void onItemClick(TextImage image) {
                if (listener != null) {
                    listener.onChangePaintBitmap(image.bitmap);
                }
            }
        }, spanCount, itemWidth);
        // The adapter's list is the parameter, not the imageList field, which this method leaves
        // untouched.
        imagePickerList.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

}
