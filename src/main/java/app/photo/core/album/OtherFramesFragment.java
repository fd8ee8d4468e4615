/*
 * A frame picker page whose grid lists and loads the "other" frame group.
 */
package app.photo.core.album;

public class OtherFramesFragment extends FrameListFragment {

    public OtherFramesFragment(Callbacks callbacks) {
        super(callbacks, "other");
    }
}
