/*
 * Holds static drawable resource ids: named icon ids and an icon id array written as raw integers,
 * then the mirror-screen frame drawables referenced through R.
 */
package app.icons;

import com.dranebex.photoeditor.R;

public class IconIds {
    public static int transparentIconId = 2131165837;
    public static int greenIconId = 2131165841;
    public static int lightGrayIconId = 2131165843;
    public static int darkGrayIconId = 2131165840;
    public static int blackIconId = 2131165838;
    public static int orangeIconId = 2131165842;
    public static int redIconId = 2131165844;
    public static int pinkIconId = 2131165845;
    public static int purpleIconId = 2131165846;
    /**
     * Six entries, with repeats. The array copies raw values, so it holds the same numbers as
     * transparentIconId and pinkIconId but is not tied to those fields, and reassigning a field
     * leaves the array unchanged.
     */
    public static int[] iconIds = new int[]{
            2131165839,
            2131165839,
            2131165837,
            2131165845,
            2131165845,
            2131165845,
    };

    /**
     * The mirror screen's 3D frames, drawn over the mirror image.
     */
    public static int doubleHeartFrame = R.drawable.mirror_3d_double_heart;
    public static int shieldFrame = R.drawable.mirror_3d_shield;
    public static int spadeFrame = R.drawable.mirror_3d_spade;
    public static int leafFrame = R.drawable.mirror_3d_leaf;
    public static int footFrame = R.drawable.mirror_3d_foot;
    public static int snowFrame = R.drawable.mirror_3d_snow;
    public static int squareCircleFrame = R.drawable.mirror_3d_square_circle;
    public static int window2Frame = R.drawable.mirror_3d_window2;
    public static int windowUpFrame = R.drawable.mirror_3d_window_up;
}
