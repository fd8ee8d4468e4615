package app.photo.editor.module.mirror.adapter;

/**
 * One icon of the mirror layout list: its drawable and whether saving with it needs VIP.
 */
public class MirrorIconItem {
    public final int iconRes;
    public final boolean vip;

    public MirrorIconItem(int iconRes, boolean vip) {
        this.iconRes = iconRes;
        this.vip = vip;
    }
}
