package app.photo.editor.bean;

import java.io.Serializable;

/**
 * One frame of the frame lists. Passed between screens as a Serializable extra.
 */
public class FrameBean implements Serializable {
    /**
     * 0: built into the app (index), 1: a file on storage, 2: an asset (path relative to assets).
     */
    public int type;
    public String path;
    /**
     * Built-in frame number; -1 is "no frame".
     */
    public int index;
    /**
     * Icon resource shown for a built-in frame.
     */
    public int iconRes;
    public boolean vip;
    public boolean unlocked;
    /**
     * Set on the first frame of a group only, where that group's header starts.
     */
    public String groupName;

    public int getIconRes() {
        return iconRes;
    }

    public String getGroupName() {
        return groupName;
    }
}
