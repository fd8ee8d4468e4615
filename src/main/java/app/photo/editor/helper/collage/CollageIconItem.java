package app.photo.editor.helper.collage;

/**
 * One layout of the layout list: its cells (see CollageFactory) and whether it is VIP-only.
 */
public class CollageIconItem {
    public final String cells;
    public boolean locked;

    public CollageIconItem(String cells, boolean locked) {
        this.cells = cells;
        this.locked = locked;
    }
}
