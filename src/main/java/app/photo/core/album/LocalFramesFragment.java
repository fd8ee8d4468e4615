/*
 * A frame picker page listing the bundled frames plus the local frames folder.
 */
package app.photo.core.album;

public class LocalFramesFragment extends FrameListFragment {

    public LocalFramesFragment(Callbacks callbacks) {
        super(callbacks, "local");
    }
}
