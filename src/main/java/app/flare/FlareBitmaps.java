/*
 * Holds matching flare thumbnails and full flare drawables, and decodes a full flare for a given
 * index, oriented to a target size. Both arrays share indices. Entry 0 is the no-flare choice and
 * has no image (-1), so getFlareBitmap returns null for it, as it does for indices past the end.
 */
package app.flare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dranebex.photoeditor.AppApplication;
import com.dranebex.photoeditor.R;

public class FlareBitmaps {
    public static int[] flareIcons = new int[]{R.drawable.ic_forbid, R.drawable.ic_flare1, R.drawable.ic_flare2, R.drawable.ic_flare3, R.drawable.ic_flare4, R.drawable.ic_flare5, R.drawable.ic_flare6, R.drawable.ic_flare7, R.drawable.ic_flare8, R.drawable.ic_flare9};
    public static int[] flareImages = new int[]{-1, R.drawable.flare_1, R.drawable.flare_2, R.drawable.flare_3, R.drawable.flare_4, R.drawable.flare_5, R.drawable.flare_6, R.drawable.flare_7, R.drawable.flare_8, R.drawable.flare_9};

    public static Bitmap getFlareBitmap(int index, int width, int height) {
        if (index < 1) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoded at full resolution in ARGB_8888. Any other config is converted by copying, and
        // the source is recycled only when the copy is a new object.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        if (index >= 0) {
            int[] iArr = flareImages;
            if (index < iArr.length) {
                // Decodes through the application instance's resources, so AppApplication.instance
                // must already be set.
                Bitmap decodeResource = BitmapFactory.decodeResource(AppApplication.instance.getResources(), iArr[index], options);
                if (decodeResource.getConfig() != Bitmap.Config.ARGB_8888) {
                    Bitmap copy = decodeResource.copy(Bitmap.Config.ARGB_8888, false);
                    if (copy != decodeResource) {
                        decodeResource.recycle();
                    }
                    decodeResource = copy;
                }
                int flareWidth = decodeResource.getWidth();
                int flareHeight = decodeResource.getHeight();
                // Turn the flare a quarter when its orientation does not match the requested size
                if ((height > width && flareHeight < flareWidth) || (height < width && flareHeight > flareWidth)) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90.0f);
                    Bitmap createBitmap = Bitmap.createBitmap(decodeResource, 0, 0, decodeResource.getWidth(), decodeResource.getHeight(), matrix, true);
                    if (createBitmap != decodeResource) {
                        decodeResource.recycle();
                    }
                    decodeResource = createBitmap;
                }
                return decodeResource;
            }
        }
        return null;
    }
}
