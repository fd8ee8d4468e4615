package app.photo.editor.helper.collage;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One collage layout: a polygon per cell, in pixels of the drawing area (origin at its top left).
 */
public class CollageLayout {
    public List<PointF[]> cellPoints = new ArrayList<>();
    /**
     * Cells drawn through a mask picture instead of their polygon; null when there are none.
     */
    public List<ShapeEntry> maskEntries;
    /**
     * Row i goes to cell i; null when the cells take none.
     */
    public int[][] cellOptions;
    /**
     * The cell that starts focused; -1 for none.
     */
    public int selectedIndex = -1;
}
