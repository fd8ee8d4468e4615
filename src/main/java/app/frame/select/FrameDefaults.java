/*
 * Default frame thumbnail and icon resource arrays; both are empty.
 */
package app.frame.select;

public class FrameDefaults {

    public static int[] defaultThumbs = {};

    public static int[] defaultIcons = {};

}
