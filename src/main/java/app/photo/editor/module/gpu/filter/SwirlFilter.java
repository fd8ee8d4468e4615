package app.photo.editor.module.gpu.filter;

import effects.image.blur.core.BlurProcessor;

/**
 * Preset "ART2" (type 204): the cartoon look of "ART" on a slightly blurred photo, which gives
 * smoother areas and fewer, cleaner lines.
 */
public class SwirlFilter extends ClearFilter {
    public int blurRadius = 2;

    @Override
    public void apply(int[] pixels, int width, int height) {
        BlurProcessor.blur(pixels, width, height, blurRadius);
        super.apply(pixels, width, height);
    }
}
