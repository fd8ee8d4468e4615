package app.photo.editor.bean;

import app.photo.editor.module.text.GradientData;

/**
 * One entry of the collage background list: a colour, a drawable, a gradient or an image file of a
 * category; or a category entry that opens its images, or a back entry that returns to the top.
 */
public class BackgroundBean {
    public static final int TYPE_COLOR = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_GRADIENT = 2;
    public static final int TYPE_IMAGE_PATH = 3;

    public int type;
    /**
     * The colour (TYPE_COLOR) or the drawable resource (TYPE_IMAGE).
     */
    public int value;
    public GradientData gradientData;
    public String imagePath;
    public boolean isBack;
    public boolean isCategory;
    /**
     * The category's folder name, on the category entry and on each of its images.
     */
    public String categoryName;
    public boolean vipFlag;
    public boolean unlockedFlag;

    public BackgroundBean(int type) {
        this.type = type;
    }

    public GradientData getGradientData() {
        return gradientData;
    }

    public boolean isVip() {
        return vipFlag;
    }

    public boolean isUnlocked() {
        return unlockedFlag;
    }
}
