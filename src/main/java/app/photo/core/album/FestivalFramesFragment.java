/*
 * A frame picker page whose grid lists and loads the "festival" frame group.
 */
package app.photo.core.album;

public class FestivalFramesFragment extends FrameListFragment {

    public FestivalFramesFragment(Callbacks callbacks) {
        super(callbacks, "festival");
    }
}
