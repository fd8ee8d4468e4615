package app.photo.editor.bean;

/**
 * One entry of the filter list. type picks the filter (0 for the original and the sketch
 * presets), subType the sketch level of lookup beans, key the overlay texture or the look.
 */
public class FilterBean {
    public int type;
    public int iconRes;
    /** The rendered icon in the filter cache, or "" while it is not rendered yet. */
    public String iconPath;
    public String name;
    public boolean vip;
    public int subType;
    public String key;
    /** Sends the bean through the CPU threshold (sketch) path instead of a filter. */
    public boolean isLookup;
    /** Shows the strength slider, starting at progress. */
    public boolean hasProgress;
    public int progress;

    public FilterBean(int type, int iconRes, String iconPath, String name, boolean vip, int subType) {
        this(type, iconRes, iconPath, name, vip, subType, null);
    }

    public FilterBean(int type, int iconRes, String iconPath, String name, boolean vip, int subType, String key) {
        this.type = type;
        this.iconRes = iconRes;
        this.iconPath = iconPath;
        this.name = name;
        this.vip = vip;
        this.subType = subType;
        this.key = key;
    }
}
