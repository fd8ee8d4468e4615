/*
 * Chains six single-setting filters into one per-pixel pass. updateMergedFilters picks the parts
 * that are not neutral, and applyColor runs each of them in turn on the same colour, clamping
 * after each one. After changing any part's field, callers must call updateMergedFilters, because
 * applyColor reads only the list.
 */
package app.photo.editor.image.gpu.group;

import java.util.ArrayList;
import java.util.List;

import app.photo.editor.image.gpu.filter.BrightnessFilter;
import app.photo.editor.image.gpu.filter.ContrastFilter;
import app.photo.editor.image.gpu.filter.ExposureLevelFilter;
import app.photo.editor.image.gpu.filter.FilterBase;
import app.photo.editor.image.gpu.filter.HueRotationFilter;
import app.photo.editor.image.gpu.filter.SaturationFilter;
import app.photo.editor.image.gpu.filter.ShadowFilter;

/**
 * The adjust panel's six settings as one filter. Every part starts neutral; the panel changes one
 * part, then calls updateMergedFilters and renders.
 */
public class AdjustFilter extends FilterBase {
    public BrightnessFilter brightnessFilter = new BrightnessFilter();
    public HueRotationFilter hueFilter = new HueRotationFilter();
    public SaturationFilter saturationFilter = new SaturationFilter();
    public ContrastFilter contrastFilter = new ContrastFilter();
    public ExposureLevelFilter exposureFilter = new ExposureLevelFilter();
    public ShadowFilter shadowFilter = new ShadowFilter();
    /** The parts that change the photo, in the order they are applied. */
    public List<FilterBase> mergedFilters = new ArrayList<>();

    public AdjustFilter() {
        // SaturationFilter and ContrastFilter start at their preset values of 1.5 and 1.2, so they
        // are reset here to the neutral 1.
        saturationFilter.saturation = 1f;
        contrastFilter.contrast = 1f;
        updateMergedFilters();
    }

    public void updateMergedFilters() {
        mergedFilters.clear();
        if (brightnessFilter.brightness != 0f) mergedFilters.add(brightnessFilter);
        // Hue is taken modulo 360, so 360 or -720 counts as neutral and the part is skipped.
        if (hueFilter.hue % 360f != 0f) mergedFilters.add(hueFilter);
        if (saturationFilter.saturation != 1f) mergedFilters.add(saturationFilter);
        if (contrastFilter.contrast != 1f) mergedFilters.add(contrastFilter);
        if (exposureFilter.exposure != 0f) mergedFilters.add(exposureFilter);
        if (shadowFilter.shadows != 0f) mergedFilters.add(shadowFilter);
    }

    @Override
    public void applyColor(float[] rgb) {
        for (FilterBase filter : mergedFilters) {
            filter.applyColor(rgb);
            for (int c = 0; c < 3; c++) {
                // Clamping after each part keeps the next part's input in 0..1. For example,
                // brightness 0.3 on 0.9 gives 1.0 rather than 1.2 before contrast runs.
                rgb[c] = Math.max(0f, Math.min(1f, rgb[c]));
            }
        }
    }
}
