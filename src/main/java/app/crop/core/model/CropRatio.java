package app.crop.core.model;

/**
 * A crop ratio choice: ratioX by ratioY, and ratio = ratioX / ratioY, which is 0 for the free
 * choice (0 by 0), where the crop follows the photo's own ratio.
 */
public class CropRatio {
    public String name;
    public float ratioX;
    public float ratioY;
    public float ratio;

    public CropRatio(String name, int ratioX, int ratioY) {
        this.name = name;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.ratio = ratioY == 0 ? 0 : (float) ratioX / ratioY;
    }
}
