/*
 * Builds file paths under a "Photo Editor" folder in external storage and supplies fixed color
 * palettes as hex strings. Path builders join a base folder, a name and an extension, and create
 * missing folders with mkdirs before returning. New picture names come from the current time, as
 * epoch milliseconds or a TimeUtils format. Each palette getter builds a fresh array per call.
 */
package app.storage;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

import photo.editor.app.util.TimeUtils;

public class StoragePaths {
    /**
     * Ends with File.separator, so the paths below append names directly; for example, tempDir
     * becomes .../Photo Editor/Temp/.
     */
    public static final String editorDir =
            Environment.getExternalStorageDirectory().toString() + File.separator + "Photo Editor" + File.separator;
    /**
     * The app folder that local content lives under, e.g. rootPath + "frames".
     */
    public static final String rootPath = editorDir;
    public static final String tempDir = editorDir + "Temp" + File.separator;
    /**
     * This is the same string as cacheDir, so filter caches and resources share one folder.
     */
    public static final String filterCacheDir = editorDir + "Cache" + File.separator;

    static {
        String photoDir = editorDir + "Photo" + File.separator;
    }

    public static final String cacheDir = editorDir + "Cache" + File.separator;

    /**
     * s must be non-null, since startsWith is called on it.
     */
    public static String getCacheResourcePath(String s) {
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String str;
        // A leading slash serves as the separator, so "/a/b" gives .../Cache/a/b.resource, and
        // "a/b" reaches the same path through cacheDir.
        if (s.startsWith("/")) {
            str = editorDir + "Cache" + s + ".resource";
        } else {
            str = cacheDir + s + ".resource";
        }
        // s may name subfolders, so the file's own parent is created too, not only cacheDir.
        File parentFile = new File(str).getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return str;
    }

    /**
     * Only filterCacheDir is created: "x" gives .../Cache/x.filtercache, and a name such as "a/b"
     * gets no a folder, unlike in getCacheResourcePath.
     */
    public static String getFilterCachePath(String s) {
        File file = new File(filterCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return filterCacheDir + s + ".filtercache";
    }

    public static String[] getLayerBackgroundColor() {
        // 46 entries: entry 0 is an empty string rather than a hex code, and the other 45 equal
        // getTextColor in order.
        return new String[]{"", "#FFFFFF", "#EFDECD", "#FFCCCC", "#FF9999", "#CC9999", "#FF6666", "#CC3333", "#FF6666",
                "#CC0033", "#990033", "#FF0033", "#993333", "#FFCC99", "#33C778", "#FF9900", "#FF9933", "#FF6600",
                "#CC6600", "#FFFF00", "#CCCC00", "#99CC99", "#33CC33", "#99CC33", "#009966", "#339933", "#006633",
                "#66CCCC", "#009999", "#003366", "#3399CC", "#99CCFF", "#336699", "#CCCCFF", "#9999FF", "#6666FF",
                "#F6C270", "#003399", "#333366", "#FF99CC", "#CC99CC", "#FF33CC", "#990066", "#666666", "#999999",
                "#000000"};
    }

    public static String getNewHidePicturePath() {
        // Named by epoch milliseconds, so a value of 123 gives .../Photo Editor/123.jpg; two calls
        // in the same millisecond return the same path.
        String str = editorDir + System.currentTimeMillis() + ".jpg";
        File parentFile = new File(str).getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return str;
    }

    public static String getNewSavePicturePath() {
        // The name comes from TimeUtils' formatted current time, and the result passes through
        // Uri.parse(...).getPath(), unlike the png variant.
        String str = editorDir + TimeUtils.getCurrentYMDHMSFormat() + ".jpg";
        File parentFile = new File(str).getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return Uri.parse(str).getPath();
    }

    public static String getNewSavePngPicturePath() {
        // Uses the same naming as getNewSavePicturePath but ends in .png and returns the built
        // string directly.
        String str = editorDir + TimeUtils.getCurrentYMDHMSFormat() + ".png";
        File parentFile = new File(str).getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return str;
    }

    public static String getNewTakePhotoPath() {
        // Camera captures use the same .jpg naming as saved pictures.
        return getNewSavePicturePath();
    }

    public static String getNewTempPicturePath() {
        // Placed in the Temp folder with its own .photoeditortemp extension and named by epoch
        // milliseconds.
        String str = tempDir + System.currentTimeMillis() + ".photoeditortemp";
        File parentFile = new File(str).getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return str;
    }

    public static Uri getNewTempPictureUri() {
        // The parsed string is a bare path, so the Uri carries no scheme.
        return Uri.parse(getNewTempPicturePath());
    }

    public static String[] getTextBackgroundColor() {
        // Holds the same 46 entries as getLayerBackgroundColor, with the empty entry first.
        return new String[]{"", "#FFFFFF", "#EFDECD", "#FFCCCC", "#FF9999", "#CC9999", "#FF6666", "#CC3333", "#FF6666",
                "#CC0033", "#990033", "#FF0033", "#993333", "#FFCC99", "#33C778", "#FF9900", "#FF9933", "#FF6600",
                "#CC6600", "#FFFF00", "#CCCC00", "#99CC99", "#33CC33", "#99CC33", "#009966", "#339933", "#006633",
                "#66CCCC", "#009999", "#003366", "#3399CC", "#99CCFF", "#336699", "#CCCCFF", "#9999FF", "#6666FF",
                "#F6C270", "#003399", "#333366", "#FF99CC", "#CC99CC", "#FF33CC", "#990066", "#666666", "#999999",
                "#000000"};
    }

    public static String[] getTextColor() {
        return new String[]{"#FFFFFF", "#EFDECD", "#FFCCCC", "#FF9999", "#CC9999", "#FF6666", "#CC3333", "#FF6666",
                "#CC0033", "#990033", "#FF0033", "#993333", "#FFCC99", "#33C778", "#FF9900", "#FF9933", "#FF6600",
                "#CC6600", "#FFFF00", "#CCCC00", "#99CC99", "#33CC33", "#99CC33", "#009966", "#339933", "#006633",
                "#66CCCC", "#009999", "#003366", "#3399CC", "#99CCFF", "#336699", "#CCCCFF", "#9999FF", "#6666FF",
                "#F6C270", "#003399", "#333366", "#FF99CC", "#CC99CC", "#FF33CC", "#990066", "#666666", "#999999",
                "#000000"};
    }

    public static String[] getTextShadowColor() {
        // 15 shadow colors, a list separate from the text colors.
        return new String[]{"#FFFFFF", "#FF5349", "#C8E7E7", "#C0D9C2", "#EFDECD", "#FDFC74", "#33C778", "#FAEAA1",
                "#EDF3E9", "#1DACD6", "#E635E4", "#99CCCC", "#CCCCFF", "#009966", "#FF99CC"};
    }

    public static String[] getWritePenColor() {
        // 24 pen colors, starting with black, gray and white.
        return new String[]{"#000000", "#808080", "#FFFFFF", "#FCFFD9", "#FFF383", "#FFAE4F", "#FF7C4E", "#FF4D4D",
                "#FF2D2D", "#FF0000", "#FF4D78", "#FF2DE8", "#C02DFF", "#7500FF", "#614DFF", "#2D34FF", "#2D6DFF",
                "#009EFF", "#4DD0FF", "#2DFFCD", "#4DFF65", "#ACFF2D", "#FEFF2D", "#FFC200"};
    }
}
