package app.cutout;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dranebex.photoeditor.module.cutout.DrawView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The code tests every pixel against the seed color, not only the pixels connected to the seed.
 */
public class FloodFillSubscriber implements ObservableOnSubscribe<Bitmap> {
    public final DrawView view;
    public final int seedX;
    public final int seedY;

    public FloodFillSubscriber(DrawView view, int x, int y) {
        this.view = view;
        this.seedX = x;
        this.seedY = y;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        Bitmap resultBitmap;

        try {
            Bitmap bitmap = view.bitmap;
            // A seed outside the bitmap makes getPixel throw. That exception lands in the catch
            // below and the bitmap is emitted unchanged.
            int pixel = bitmap.getPixel(seedX, seedY);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // This buffer holds width*height ints, so a 4000x3000 image needs 12,000,000 ints
            // (about 48 MB).
            int[] array = new int[width * height];

            // Get the pixels into array
            bitmap.getPixels(array, 0, width, 0, 0, width, height);

            // Store origin's color attributes
            int alpha = Color.alpha(pixel);
            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);

            // Visit every pixel one-by-one and make it transparent if its color is close to the origin's
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Current pixel index
                    int index = y * width + x;

                    int localColor = array[index];
                    int localAlpha = Color.alpha(localColor);
                    int localRed = Color.red(localColor);
                    int localGreen = Color.green(localColor);
                    int localBlue = Color.blue(localColor);

                    // The tolerance is strict: for seed red 100, only 81..119 match. All four
                    // channels must fall within range.
                    if (!(alpha - 20 < localAlpha && localAlpha < alpha + 20) || !(red - 20 < localRed && localRed < red + 20)) {
                        continue;
                    }

                    if (!(green - 20 < localGreen && localGreen < green + 20) || !(blue - 20 < localBlue && localBlue < blue + 20)) {
                        continue;
                    }

                    array[index] = 0x00000000;
                }
            }

            // Create a new bitmap from the modified int[]
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            resultBitmap.setPixels(array, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            // Failures send the bitmap back unchanged, so the view leaves its loading state.
            emitter.onNext(view.bitmap);
            e.printStackTrace();
            return;
        }

        try {
            emitter.onNext(resultBitmap);
        } catch (Exception e) {
            emitter.onNext(view.bitmap);
            e.printStackTrace();
        }
    }
}
