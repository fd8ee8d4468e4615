package app.photo.editor.helper.collage;

import android.graphics.PointF;

import com.dranebex.photoeditor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The collage layouts for 1 to 9 photos. Each layout is written as its cells on a unit square:
 * "r:" rows and "c:" columns, each group a number of equal cells with an optional "*weight"
 * (e.g. "r:1*2,3" is a tall row of one cell over a row of three); "p:" polygons, cells split by
 * "|" as x,y pairs; "m:" one cell drawn through mask number n. A trailing "!" makes the layout
 * VIP-only.
 */
public class CollageFactory {

    private static final int[] MASKS = {R.drawable.mask_butterfly, R.drawable.mask_cloud, R.drawable.mask_clover, R.drawable.mask_leaf, R.drawable.mask_left_foot, R.drawable.mask_diamond, R.drawable.mask_santa, R.drawable.mask_snowman, R.drawable.mask_paw, R.drawable.mask_egg, R.drawable.mask_twitter, R.drawable.mask_circle, R.drawable.mask_hexagon, R.drawable.mask_heart};

    /**
     * The layout list of each photo count: collageIcons[count - 1].
     */
    public static final CollageIconItem[][] collageIcons = {
            icons("r:1", "m:11", "m:13", "m:12", "m:5", "m:9", "m:1", "m:2", "m:0!", "m:3!", "m:4!", "m:6!", "m:7!", "m:8!", "m:10!"),
            icons("c:1,1", "r:1,1", "c:1*2,1", "c:1,1*2", "r:1*2,1", "r:1,1*2", "p:0,0,.6,0,.4,1,0,1|.6,0,1,0,1,1,.4,1!"),
            icons("c:1,1,1", "r:1,1,1", "c:1,2", "c:2,1", "r:1,2", "r:2,1", "c:1*2,2", "p:0,0,.4,0,.3,1,0,1|.4,0,.75,0,.65,1,.3,1|.75,0,1,0,1,1,.65,1!"),
            icons("r:2,2", "c:1,1,1,1", "r:1,1,1,1", "c:1*2,3", "c:3,1*2", "r:1*2,3", "r:3,1*2", "p:0,0,.55,0,.45,.5,0,.5|.55,0,1,0,1,.5,.45,.5|0,.5,.45,.5,.55,1,0,1|.45,.5,1,.5,1,1,.55,1!"),
            icons("r:2,3", "r:3,2", "c:2,3", "c:3,2", "r:2,1,2", "c:2,1,2", "r:1*2,4", "r:4,1*2!"),
            icons("r:3,3", "c:3,3", "r:2,2,2", "c:2,2,2", "r:1,2,3", "r:3,2,1", "c:1,2,3!"),
            icons("r:3,4", "r:4,3", "c:3,4", "c:4,3", "r:2,3,2", "c:2,3,2", "r:1,3,3!"),
            icons("r:4,4", "c:4,4", "r:2,2,2,2", "r:3,2,3", "c:3,2,3", "r:2,4,2", "c:2,2,2,2!"),
            icons("r:3,3,3", "r:4,1*2,4", "c:4,1*2,4", "r:3,2,4", "c:3,2,4", "r:2,2,2,3", "c:2,2,2,3!")
    };

    public List<CollageLayout> layouts = new ArrayList<>();

    private static CollageIconItem[] icons(String... layouts) {
        CollageIconItem[] items = new CollageIconItem[layouts.length];
        for (int i = 0; i < layouts.length; i++) {
            boolean locked = layouts[i].endsWith("!");
            items[i] = new CollageIconItem(locked ? layouts[i].substring(0, layouts[i].length() - 1) : layouts[i], locked);
        }
        return items;
    }

    /**
     * Every layout for count photos, in pixels of a width x height drawing area. Freestyle places
     * the photos over the first layout's cells and has no other layout.
     */
    public static CollageFactory createCollage(int count, int width, int height, boolean scrapBook) {
        CollageFactory factory = new CollageFactory();
        CollageIconItem[] icons = collageIcons[count - 1];
        for (int i = 0; i < (scrapBook ? 1 : icons.length); i++) {
            factory.layouts.add(createLayout(icons[i].cells, width, height));
        }
        return factory;
    }

    public static CollageLayout createLayout(String cells, float width, float height) {
        CollageLayout layout = new CollageLayout();
        String body = cells.substring(2);
        char kind = cells.charAt(0);
        if (kind == 'm') {
            layout.cellPoints.add(rect(0, 0, width, height));
            layout.maskEntries = Collections.singletonList(new ShapeEntry(0, MASKS[Integer.parseInt(body)]));
        } else if (kind == 'p') {
            for (String cell : body.split("\\|")) {
                String[] v = cell.split(",");
                PointF[] points = new PointF[v.length / 2];
                for (int k = 0; k < points.length; k++) {
                    points[k] = new PointF(Float.parseFloat(v[2 * k]) * width, Float.parseFloat(v[2 * k + 1]) * height);
                }
                layout.cellPoints.add(points);
            }
        } else {
            String[] groups = body.split(",");
            float total = 0;
            for (String group : groups) {
                total += weight(group);
            }
            float start = 0;
            for (String group : groups) {
                float end = start + weight(group) / total;
                int n = Integer.parseInt(group.split("\\*")[0]);
                for (int j = 0; j < n; j++) {
                    float a = (float) j / n;
                    float b = (float) (j + 1) / n;
                    layout.cellPoints.add(kind == 'r' ? rect(a * width, start * height, b * width, end * height) : rect(start * width, a * height, end * width, b * height));
                }
                start = end;
            }
        }
        return layout;
    }

    private static float weight(String group) {
        String[] parts = group.split("\\*");
        return parts.length > 1 ? Float.parseFloat(parts[1]) : 1f;
    }

    private static PointF[] rect(float left, float top, float right, float bottom) {
        return new PointF[]{new PointF(left, top), new PointF(right, top), new PointF(right, bottom), new PointF(left, bottom)};
    }
}
