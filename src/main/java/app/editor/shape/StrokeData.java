/*
 * Holds a Path with a start and an end index, all as mutable public fields.
 */
package app.editor.shape;

import android.graphics.Path;

public class StrokeData {
    public Path path;
    public int startIndex;
    public int endIndex;
}
