/*
 * Shows six image-adjustment tools (brightness, hue, saturation, contrast, exposure, shadows) as
 * tappable rows that share one seek bar, and applies slider moves live to the preview's
 * AdjustFilter. Tapping a row records it in selectedIndex, loads that tool's remembered progress
 * into the bar and slides the bar in, while tapping the same row again hides it. The seek bar
 * callback reads selectedIndex to pick which part of the AdjustFilter to change, converts the
 * 0..100 progress into that part's range and requests a re-render. Cancel and apply hand off to
 * the host activity through the listener, which must be an EditImageAdjustListener, and onClose
 * resets the selection and every remembered progress.
 */
package com.dranebex.photoeditor.module.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.gpuimage.GPUImageView;

import app.billing.ImageUtils;
import app.photo.editor.listener.ApplyAdjustEmitter;
import app.photo.editor.listener.ApplyAdjustSubscriber;
import app.photo.editor.listener.EditImageAdjustListener;
import app.photo.editor.image.gpu.group.AdjustFilter;
import app.photo.editor.image.gpu.filter.BrightnessFilter;
import app.photo.editor.image.gpu.filter.ContrastFilter;
import app.photo.editor.image.gpu.filter.FilterBase;
import app.photo.editor.image.gpu.filter.SaturationFilter;
import app.photo.editor.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Inflates its own content in the two- and three-argument constructors (the one-argument
 * constructor delegates to the two-argument one), so it works both from XML and when built in
 * code.
 */
public class AdjustSettingLayout extends LinearLayout implements View.OnClickListener {
    public LinearLayout adjustBar;
    public AppCompatSeekBar seekBar;
    public ImageView brightIcon;
    public ImageView contrastIcon;
    public ImageView hueIcon;
    public ImageView saturationIcon;
    public ImageView exposureIcon;
    public ImageView shadowIcon;
    public TextView brightLabel;
    public TextView contrastLabel;
    public TextView hueLabel;
    public TextView saturationLabel;
    public TextView exposureLabel;
    public TextView shadowLabel;
    /**
     * Icon and label of the highlighted tool; they are not set back to null when a tool is toggled
     * off, so a later tap un-tints them again, which has no visible effect once they are already
     * cleared.
     */
    public ImageView selectedIcon;
    public TextView selectedLabel;

    public Context context;

    /**
     * Tool the seek bar drives: 0 brightness, 1 hue, 2 saturation, 3 contrast, 4 exposure, 5
     * shadows, -1 none; any other value makes slider moves do nothing.
     */
    public int selectedIndex = -1;
    /**
     * Remembered slider positions per tool, loaded into the bar when that tool is picked; through
     * the mappings below, 35 gives brightness -0.3, 100 gives hue 360, 50 gives saturation 1.0, 25
     * gives contrast 1.0, 55 gives exposure 1.0 and 0 gives shadows 0.
     */
    public int brightProgress = 35;
    public int hueProgress = 100;
    public int saturationProgress = 50;
    public int contrastProgress = 25;
    public int exposureProgress = 55;
    public int shadowProgress = 0;

    /**
     * Marker type with no methods; every use casts the listener to EditImageAdjustListener, so any
     * other implementation throws ClassCastException when the slider moves or cancel or apply is
     * tapped.
     */
    public interface AdjustSettingListener {

    }

    public AdjustSettingListener listener;

    public void setOnAdjustSettingListener(AdjustSettingListener listener) {
        this.listener = listener;
    }

    public AdjustSettingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public AdjustSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AdjustSettingLayout(Context context) {
        this(context, null);
    }

    /**
     * Starts the bar one full own width to the left and slides it to its laid-out position over
     * 500 ms; it is made visible before the animation starts so the animation is actually drawn.
     */
    public final void showAdjustBar() {
        TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
            TranslateAnimation.RELATIVE_TO_SELF, 0);
        anim.setDuration(500);
        adjustBar.setVisibility(View.VISIBLE);
        adjustBar.startAnimation(anim);
    }

    /**
     * Inflates the layout into this view, caches the tool icons and labels, and routes all six
     * tool rows plus the cancel and apply buttons to onClick; the other methods rely on the fields
     * filled here.
     */
    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_adjust_setting,
            this);

        adjustBar = (LinearLayout) findViewById(R.id.llAdjustBar);
        seekBar = (AppCompatSeekBar) findViewById(R.id.sbSeekBarAdjust);
        brightIcon = (ImageView) findViewById(R.id.ivAdjustBright);
        brightLabel = (TextView) findViewById(R.id.tvAdjustBright);
        contrastIcon = (ImageView) findViewById(R.id.ivAdjustContrast);
        contrastLabel = (TextView) findViewById(R.id.tvAdjustContrast);
        hueIcon = (ImageView) findViewById(R.id.ivAdjustHue);
        hueLabel = (TextView) findViewById(R.id.tvAdjustHue);
        saturationIcon = (ImageView) findViewById(R.id.ivAdjustSaturation);
        saturationLabel = (TextView) findViewById(R.id.tvAdjustSaturation);
        exposureIcon = (ImageView) findViewById(R.id.ivAdjustExposure);
        exposureLabel = (TextView) findViewById(R.id.tvAdjustExposure);
        shadowIcon = (ImageView) findViewById(R.id.ivAdjustShadow);
        shadowLabel = (TextView) findViewById(R.id.tvAdjustShadow);

        findViewById(R.id.llAdjustBright).setOnClickListener(this);
        findViewById(R.id.llAdjustHue).setOnClickListener(this);
        findViewById(R.id.llAdjustSaturation).setOnClickListener(this);
        findViewById(R.id.llAdjustConstrast).setOnClickListener(this);
        findViewById(R.id.llAdjustExposure).setOnClickListener(this);
        findViewById(R.id.llAdjustShadow).setOnClickListener(this);
        findViewById(R.id.tvCancelAdjust).setOnClickListener(this);
        findViewById(R.id.tvApplyAdjust).setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // onClick calls setProgress to restore a tool's stored position before it updates
                // selectedIndex, so without this check that restore would push the new tool's
                // value into the previous tool's filter.
                if (!fromUser || listener == null) {
                    return;
                }

                // Each case makes sure the preview holds an AdjustFilter, then updates one of its parts
                switch (selectedIndex) {
                    case 0: {
                        // progress 0..100 maps to brightness -1..1
                        float value = progress > 50 ? progress - 50.0F : -(50.0F - progress);
                        value /= 50.0F;
                        EditImageAdjustListener adjustListener = (EditImageAdjustListener) listener;
                        GPUImageView filterView = (GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter);
                        FilterBase filter = filterView.getFilter();
                        // A preview with no filter or a different kind of filter gets a fresh
                        // AdjustFilter, which replaces whatever filter it held before.
                        if (filter == null || !(filter instanceof AdjustFilter)) {
                            filter = new AdjustFilter();
                            ((GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter)).setFilter(filter);
                        }
                        if (filter instanceof AdjustFilter) {
                            AdjustFilter adjustFilter = (AdjustFilter) filter;
                            BrightnessFilter brightnessFilter = adjustFilter.brightnessFilter;
                            // The field is stored and also passed to setFloat at the filter's
                            // brightnessLocation; updateMergedFilters then rebuilds the combined
                            // filter before the redraw.
                            brightnessFilter.brightness = value;
                            brightnessFilter.setFloat(brightnessFilter.brightnessLocation, brightnessFilter.brightness);
                            adjustFilter.updateMergedFilters();
                            ((GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter)).requestRender();
                        }
                        // Saved only after the value is applied, so reopening this tool puts the
                        // slider back where the user left it.
                        brightProgress = progress;
                    }
                    break;
                    case 1: {
                        // Linear map to 0..360; for example, 50 gives 180 and the default 100
                        // gives 360.
                        float value = (float) progress / 100 * 360.0f;
                        EditImageAdjustListener adjustListener = (EditImageAdjustListener) listener;
                        GPUImageView filterView = (GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter);
                        FilterBase filter = filterView.getFilter();
                        if (filter == null || !(filter instanceof AdjustFilter)) {
                            filter = new AdjustFilter();
                            ((GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter)).setFilter(filter);
                        }
                        if (filter instanceof AdjustFilter) {
                            AdjustFilter adjustFilter = (AdjustFilter) filter;
                            adjustFilter.hueFilter.setHue(value);
                            adjustFilter.updateMergedFilters();
                            ((GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter)).requestRender();
                        }
                        hueProgress = progress;
                    }
                    break;
                    case 2: {
                        // Linear map to 0..2, so the default 50 gives 1.0 and 25 gives 0.5.
                        float value = (float) progress / 100 * 2.0f;
                        EditImageAdjustListener adjustListener = (EditImageAdjustListener) listener;
                        GPUImageView filterView = (GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter);
                        FilterBase filter = filterView.getFilter();
                        if (filter == null || !(filter instanceof AdjustFilter)) {
                            filter = new AdjustFilter();
                            ((GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter)).setFilter(filter);
                        }
                        if (filter instanceof AdjustFilter) {
                            AdjustFilter adjustFilter = (AdjustFilter) filter;
                            SaturationFilter saturationFilter = adjustFilter.saturationFilter;
                            saturationFilter.saturation = value;
                            saturationFilter.setFloat(saturationFilter.saturationLocation, saturationFilter.saturation);
                            adjustFilter.updateMergedFilters();
                            ((GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter)).requestRender();
                        }
                        saturationProgress = progress;
                    }
                    break;
                    case 3: {
                        // Linear map to 0..4, so the default 25 gives 1.0 and 100 gives 4.0.
                        float value = (float) progress / 100 * 4.0f;
                        EditImageAdjustListener adjustListener = (EditImageAdjustListener) listener;
                        GPUImageView filterView = (GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter);
                        FilterBase filter = filterView.getFilter();
                        if (filter == null || !(filter instanceof AdjustFilter)) {
                            filter = new AdjustFilter();
                            ((GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter)).setFilter(filter);
                        }
                        if (filter instanceof AdjustFilter) {
                            AdjustFilter adjustFilter = (AdjustFilter) filter;
                            ContrastFilter contrastFilter = adjustFilter.contrastFilter;
                            contrastFilter.contrast = value;
                            contrastFilter.setFloat(contrastFilter.contrastLocation, contrastFilter.contrast);
                            adjustFilter.updateMergedFilters();
                            ((GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter)).requestRender();
                        }
                        contrastProgress = progress;
                    }
                    break;
                    case 4: {
                        // progress 0..100 maps to exposure -10..10
                        float value1 = progress > 50 ? progress - 50.0F : -(50.0F - progress);
                        // For example, the default 55 gives 5 / 50 = 0.1, which the x10 scaling
                        // below turns into exposure 1.0.
                        value1 /= 50.0F;
                        EditImageAdjustListener adjustListener = (EditImageAdjustListener) listener;
                        GPUImageView filterView = (GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter);
                        FilterBase filter = filterView.getFilter();
                        if (filter == null || !(filter instanceof AdjustFilter)) {
                            filter = new AdjustFilter();
                            ((GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter)).setFilter(filter);
                        }
                        if (filter instanceof AdjustFilter) {
                            AdjustFilter adjustFilter = (AdjustFilter) filter;
                            adjustFilter.exposureFilter.setExposure(value1 * 10.0F);
                            adjustFilter.updateMergedFilters();
                            ((GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter)).requestRender();
                        }
                        exposureProgress = progress;
                    }
                    break;
                    case 5: {
                        // Linear map to 0..1; for example, 40 gives 0.4.
                        float value = (float) progress / 100;
                        EditImageAdjustListener adjustListener = (EditImageAdjustListener) listener;
                        GPUImageView filterView = (GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter);
                        FilterBase filter = filterView.getFilter();
                        if (filter == null || !(filter instanceof AdjustFilter)) {
                            filter = new AdjustFilter();
                            ((GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter)).setFilter(filter);
                        }
                        if (filter instanceof AdjustFilter) {
                            AdjustFilter adjustFilter = (AdjustFilter) filter;
                            adjustFilter.shadowFilter.setShadows(value);
                            adjustFilter.updateMergedFilters();
                            ((GPUImageView) adjustListener.activity._$_findCachedViewById(R.id.givFilter)).requestRender();
                        }
                        shadowProgress = progress;
                    }
                    break;
                    // Index -1 (no tool selected) lands here, so slider moves are ignored until a
                    // tool is picked.
                    default:
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils.isFastClick reports as too quick after the previous one are dropped
        // entirely, covering tools, cancel and apply alike.
        if (ViewUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            // Every tool case takes the same steps: un-highlight the previous tool, toggle off if
            // this tool is already selected, otherwise restore its stored progress, slide the bar
            // in and tint this tool orange.
            case R.id.llAdjustBright: {
                if (selectedIcon != null) {
                    selectedIcon.setColorFilter(0);
                }
                if (selectedLabel != null) {
                    selectedLabel
                        .setTextColor(ViewUtils.getColor(R.color.color50White));
                }
                // Tapping the selected tool again hides the bar at once without animation and
                // clears the selection; its stored progress is kept.
                if (selectedIndex == 0) {
                    adjustBar.setVisibility(GONE);
                    selectedIndex = -1;
                    return;
                }
                // This runs while selectedIndex still names the old tool; the fromUser check in
                // the seek bar callback keeps it from touching any filter.
                seekBar.setProgress(brightProgress);
                showAdjustBar();
                selectedIndex = 0;
                selectedIcon = brightIcon;
                selectedLabel = brightLabel;
                brightIcon.setColorFilter(
                    ViewUtils.getColor(R.color.orangeCommon));
                brightLabel.setTextColor(
                    ViewUtils.getColor(R.color.orangeCommon));
            }
            break;
            case R.id.llAdjustHue: {
                if (selectedIcon != null) {
                    selectedIcon.setColorFilter(0);
                }
                if (selectedLabel != null) {
                    selectedLabel
                        .setTextColor(ViewUtils.getColor(R.color.color50White));
                }
                if (selectedIndex == 1) {
                    adjustBar.setVisibility(GONE);
                    selectedIndex = -1;
                    return;
                }
                seekBar.setProgress(hueProgress);
                showAdjustBar();
                selectedIndex = 1;
                selectedIcon = hueIcon;
                selectedLabel = hueLabel;
                hueIcon.setColorFilter(
                    ViewUtils.getColor(R.color.orangeCommon));
                hueLabel
                    .setTextColor(ViewUtils.getColor(R.color.orangeCommon));
            }
            break;
            case R.id.llAdjustSaturation: {
                if (selectedIcon != null) {
                    selectedIcon.setColorFilter(0);
                }
                if (selectedLabel != null) {
                    selectedLabel
                        .setTextColor(ViewUtils.getColor(R.color.color50White));
                }
                if (selectedIndex == 2) {
                    adjustBar.setVisibility(GONE);
                    selectedIndex = -1;
                    return;
                }
                seekBar.setProgress(saturationProgress);
                showAdjustBar();
                selectedIndex = 2;
                selectedIcon = saturationIcon;
                selectedLabel = saturationLabel;
                saturationIcon
                    .setColorFilter(ViewUtils.getColor(R.color.orangeCommon));
                saturationLabel
                    .setTextColor(ViewUtils.getColor(R.color.orangeCommon));
            }
            break;
            case R.id.llAdjustConstrast: {
                if (selectedIcon != null) {
                    selectedIcon.setColorFilter(0);
                }
                if (selectedLabel != null) {
                    selectedLabel
                        .setTextColor(ViewUtils.getColor(R.color.color50White));
                }
                if (selectedIndex == 3) {
                    adjustBar.setVisibility(GONE);
                    selectedIndex = -1;
                    return;
                }
                seekBar.setProgress(contrastProgress);
                showAdjustBar();
                selectedIndex = 3;
                selectedIcon = contrastIcon;
                selectedLabel = contrastLabel;
                contrastIcon.setColorFilter(
                    ViewUtils.getColor(R.color.orangeCommon));
                contrastLabel.setTextColor(
                    ViewUtils.getColor(R.color.orangeCommon));
            }
            break;
            case R.id.llAdjustExposure: {
                if (selectedIcon != null) {
                    selectedIcon.setColorFilter(0);
                }
                if (selectedLabel != null) {
                    selectedLabel
                        .setTextColor(ViewUtils.getColor(R.color.color50White));
                }
                if (selectedIndex == 4) {
                    adjustBar.setVisibility(GONE);
                    selectedIndex = -1;
                    return;
                }
                seekBar.setProgress(exposureProgress);
                showAdjustBar();
                selectedIndex = 4;
                selectedIcon = exposureIcon;
                selectedLabel = exposureLabel;
                exposureIcon.setColorFilter(
                    ViewUtils.getColor(R.color.orangeCommon));
                exposureLabel.setTextColor(
                    ViewUtils.getColor(R.color.orangeCommon));
            }
            break;
            case R.id.llAdjustShadow: {
                if (selectedIcon != null) {
                    selectedIcon.setColorFilter(0);
                }
                if (selectedLabel != null) {
                    selectedLabel
                        .setTextColor(ViewUtils.getColor(R.color.color50White));
                }
                if (selectedIndex == 5) {
                    adjustBar.setVisibility(GONE);
                    selectedIndex = -1;
                    return;
                }
                seekBar.setProgress(shadowProgress);
                showAdjustBar();
                selectedIndex = 5;
                selectedIcon = shadowIcon;
                selectedLabel = shadowLabel;
                shadowIcon
                    .setColorFilter(ViewUtils.getColor(R.color.orangeCommon));
                shadowLabel.setTextColor(
                    ViewUtils.getColor(R.color.orangeCommon));
            }
            break;
            case R.id.tvCancelAdjust:
                // With no listener set, cancel and apply do nothing.
                if (listener != null) {
                    ((EditImageAdjustListener) listener).activity.closeAdjust(false);
                }
                break;
            case R.id.tvApplyAdjust:
                if (listener != null) {
                    // If the emitter fails, ApplyAdjustSubscriber is skipped and only the
                    // editor_save_fail message is shown.
                    EditImageAdjustListener adjustListener = (EditImageAdjustListener) listener;
                    // Apply the adjustment off the main thread and deliver the result on it
                    Observable.create(new ApplyAdjustEmitter<>(adjustListener)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApplyAdjustSubscriber(adjustListener), throwable -> ImageUtils.show(R.string.editor_save_fail));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the panel to its starting state: bar hidden, no tool selected, highlight removed and
     * every stored progress back to its default; it does not change the seek bar position or the
     * preview filter.
     */
    public void onClose() {
        adjustBar.setVisibility(GONE);
        selectedIndex = -1;
        if (selectedIcon != null) {
            selectedIcon.setColorFilter(0);
        }
        if (selectedLabel != null) {
            selectedLabel.setTextColor(ViewUtils.getColor(R.color.color50White));
        }
        // These values must match the field initializers, or a fresh panel and a reopened one
        // would start from different positions.
        brightProgress = 35;
        hueProgress = 100;
        saturationProgress = 50;
        contrastProgress = 25;
        exposureProgress = 55;
        shadowProgress = 0;
    }
}
