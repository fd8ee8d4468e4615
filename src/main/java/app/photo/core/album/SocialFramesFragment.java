/*
 * A frame picker page whose grid lists and loads the "social" frame group.
 */
package app.photo.core.album;

public class SocialFramesFragment extends FrameListFragment {

    public SocialFramesFragment(Callbacks callbacks) {
        super(callbacks, "social");
    }
}
