/*
 * A frame picker page whose grid lists and loads the "travel" frame group.
 */
package app.photo.core.album;

public class TravelFramesFragment extends FrameListFragment {

    public TravelFramesFragment(Callbacks callbacks) {
        super(callbacks, "travel");
    }
}
