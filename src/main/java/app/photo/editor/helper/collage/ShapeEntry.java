package app.photo.editor.helper.collage;

/**
 * A layout cell that is drawn through a mask drawable.
 */
public class ShapeEntry {
    public int cellIndex;
    public int maskRes;

    public ShapeEntry(int cellIndex, int maskRes) {
        this.cellIndex = cellIndex;
        this.maskRes = maskRes;
    }
}
