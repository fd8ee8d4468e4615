package app.photo.editor.helper.collage;

/**
 * The state of a two-finger rotation: the two pointers, where they went down, and the last angle
 * the view worked out from them.
 */
public class RotateHelper {

    public interface Listener {
        void onRotation(float angle);
    }

    public int firstPointerId = -1;
    public int secondPointerId = -1;
    public float firstX;
    public float firstY;
    public float secondX;
    public float secondY;
    public float angle;
    public Listener listener;

    public RotateHelper(Listener listener) {
        this.listener = listener;
    }
}
