package app.photo.editor.module.gpu.effect;

import app.photo.editor.image.gpu.filter.FilterBase;
import effects.image.blur.core.BlurProcessor;

/**
 * A soft blur whose radius is a fiftieth of the photo's shorter side, so icons and photos look
 * alike.
 */
public class BlurFilter extends FilterBase {

    @Override
    public void apply(int[] pixels, int width, int height) {
        BlurProcessor.blur(pixels, width, height, Math.max(1, Math.min(width, height) / 50));
    }
}
