/*
 * Pairs five PorterDuff transfer modes with their display names: blendModes holds the Xfermode
 * objects and getNames builds matching localized labels, so index i in one list names index i in
 * the other.
 */
package app.editor;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import com.dranebex.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import app.photo.editor.util.ViewUtils;

public class BlendModes {
    public static final Xfermode[] blendModes = new Xfermode[]{
            new PorterDuffXfermode(PorterDuff.Mode.SCREEN), // 0
            new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY), // 1
            new PorterDuffXfermode(PorterDuff.Mode.DARKEN), // 2
            new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN), // 3
            new PorterDuffXfermode(PorterDuff.Mode.ADD), // 4
    };

    /**
     * The order must track blendModes, from index 0 screen to index 4 add; reordering either side
     * alone puts the wrong label on a mode.
     */
    public static List<String> getNames() {
        List<String> list = new ArrayList<>();
        list.add(ViewUtils.getString(R.string.screen));
        list.add(ViewUtils.getString(R.string.multiply));
        list.add(ViewUtils.getString(R.string.darken));
        list.add(ViewUtils.getString(R.string.lighten));
        list.add(ViewUtils.getString(R.string.add));
        return list;
    }
}
