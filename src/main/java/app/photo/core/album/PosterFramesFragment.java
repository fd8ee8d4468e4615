/*
 * A frame picker page whose grid lists and loads the "poster" frame group.
 */
package app.photo.core.album;

public class PosterFramesFragment extends FrameListFragment {

    public PosterFramesFragment(Callbacks callbacks) {
        super(callbacks, "poster");
    }
}
