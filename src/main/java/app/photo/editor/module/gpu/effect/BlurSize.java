package app.photo.editor.module.gpu.effect;

/**
 * The five sketch levels: the radius (in pixels) of the neighbourhood whose mean brightness each
 * pixel is compared with. A larger radius gives bolder, broader lines.
 */
public enum BlurSize {
    BLURSIZE_1(2),
    BLURSIZE_1M(3),
    BLURSIZE_2(4),
    BLURSIZE_2M(6),
    BLURSIZE_BASE(8);

    public final int radius;

    BlurSize(int radius) {
        this.radius = radius;
    }
}
