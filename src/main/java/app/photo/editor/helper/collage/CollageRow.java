package app.photo.editor.helper.collage;

/**
 * The cells of one layout, built for the collage's photos.
 */
public class CollageRow {
    public CollageShape[] shapes;
    public int selectedIndex = -1;

    public CollageRow(CollageShape[] shapes) {
        this.shapes = shapes;
    }
}
