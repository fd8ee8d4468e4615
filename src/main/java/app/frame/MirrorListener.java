/*
 * Implements the mirror view listener interface and only stores the owner passed to its
 * constructor.
 */
package app.frame;

import com.dranebex.photoeditor.module.mirror.MirrorView;

public final class MirrorListener implements MirrorView.MirrorViewListener {
    public final MirrorOwner owner;

    public MirrorListener(MirrorOwner owner) {
        this.owner = owner;
    }
}
