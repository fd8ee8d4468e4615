package app.frame;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;

/**
 * The mirror screen a MirrorListener reports to.
 */
public final class MirrorOwner {
    public final MirrorPhotoActivity activity;

    public MirrorOwner(MirrorPhotoActivity activity) {
        this.activity = activity;
    }
}
