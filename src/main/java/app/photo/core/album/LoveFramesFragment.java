/*
 * A frame picker page whose grid lists and loads the "love" frame group.
 */
package app.photo.core.album;

public class LoveFramesFragment extends FrameListFragment {

    public LoveFramesFragment(Callbacks callbacks) {
        super(callbacks, "love");
    }
}
