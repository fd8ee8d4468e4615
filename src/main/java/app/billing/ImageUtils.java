package app.billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dranebex.photoeditor.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import app.photo.editor.module.gpu.effect.BlurSize;
import app.storage.StoragePaths;
import effects.image.blur.core.BlurProcessor;

/**
 * Static helpers shared by every screen: sizes, toasts, the app's small key-value cache (VIP state,
 * language, prices), purchase signatures, and bitmap and file I/O.
 */
public class ImageUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * AppApplication.context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return AppApplication.context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppApplication.context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void show(int resId) {
        Toast.makeText(AppApplication.context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(AppApplication.context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the system share sheet with a plain text.
     */
    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Opens a store page; without a store app nothing happens but a toast.
     */
    public static void gotoMarket(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppApplication.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            show(uri);
        }
    }

    public static ACache getACache() {
        return ACache.get(AppApplication.context);
    }

    /**
     * The VIP state that a verified purchase stores.
     */
    public static boolean isVip() {
        Object vip = getACache().getAsObject("is_photoeditor_vip");
        return vip instanceof Boolean && (Boolean) vip;
    }

    /**
     * The persuade dialog is shown at most once a day.
     */
    public static boolean isAllowPersuade() {
        Object time = getACache().getAsObject("persuade_time");
        return !(time instanceof Long) || System.currentTimeMillis() - (Long) time > 24 * 60 * 60 * 1000L;
    }

    /**
     * The stored language code, or an empty string when none has been chosen.
     */
    public static String getLanguage() {
        String language = getACache().getAsString("app_language");
        return language == null ? "" : language;
    }

    public static boolean isFrameUnlocked(String name) {
        return getACache().getAsObject("unlock_" + name) != null;
    }

    public static void setUnlockBg(long time, String key) {
        getACache().put("unlock_" + key, time);
    }

    /**
     * Checks a purchase's data against its signature with the app's RSA public key.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            throw new IOException("Invalid key or signature: " + e.getMessage());
        }
    }

    public static Bitmap decodeBitmapFromFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes at the largest power-of-two reduction that still covers the requested size.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap createScaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap getBitmapFromAsset(String path) {
        try (InputStream in = AppApplication.context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a photo so that its longer side is at most maxDimen.
     */
    public static Bitmap getBitmapFromUri(Uri uri, int maxDimen) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = openUri(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxDimen, maxDimen);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = openUri(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            float scale = (float) maxDimen / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                bitmap = createScaleBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)));
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static InputStream openUri(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new java.io.FileInputStream(uri.getPath());
        }
        return AppApplication.context.getContentResolver().openInputStream(uri);
    }

    /**
     * A drawable decoded as an alpha-only mask.
     */
    public static Bitmap getAlphaBitmapFromRes(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(AppApplication.context.getResources(), resId);
        return bitmap == null ? null : bitmap.extractAlpha();
    }

    /**
     * Each of count photos gets an equal share of the pixel budget maxSize x maxSize.
     */
    public static int getPerMaxDimen(int count, float maxSize) {
        return (int) (maxSize / Math.sqrt(Math.max(1, count)));
    }

    /**
     * The memory the VM can still hand out, in bytes.
     */
    public static long getLeftSizeOfMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    /**
     * The angle in degrees of (x, y) seen from (centerX, centerY).
     */
    public static float pointToAngle(float x, float y, float centerX, float centerY) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    public static boolean saveJpgBitmap(Bitmap bitmap, String path, int quality) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
    }

    private static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the bitmap to a new temp file and returns its Uri, or null when it could not be written.
     */
    public static Uri applyTempBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        String path = StoragePaths.getNewTempPicturePath();
        return saveBitmap(bitmap, path, format, 100) ? Uri.fromFile(new File(path)) : null;
    }

    /**
     * Tells the media store about a new or changed file, so that galleries list it.
     */
    public static void scanFile(String path) {
        MediaScannerConnection.scanFile(AppApplication.context, new String[]{path}, null, null);
    }

    public static String getImageAbsolutePath(Context context, Uri uri) {
        return getFilePathByUri(context, uri);
    }

    /**
     * The file path behind a file Uri, a bare path or a media store Uri.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme)) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The app's FileProvider uri for a file, which other apps may open; null where the provider's
     * paths do not cover it.
     */
    public static Uri PathToUri(String path) {
        try {
            return FileProvider.getUriForFile(AppApplication.context, "com.dranebex.photoeditor.fileprovider", new File(path));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A pencil-sketch look: each pixel turns black where it is darker than the mean brightness
     * around it (radius from blurSize) by more than a small margin, else white. Flat areas become
     * white and edges become lines. Returns a new mutable ARGB_8888 bitmap; alpha is kept.
     */
    public static Bitmap processFastAdaptiveThreshold(BlurSize blurSize, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] mean = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            mean[i] = (((p >> 16) & 0xFF) * 54 + ((p >> 8) & 0xFF) * 183 + (p & 0xFF) * 19) >> 8;
        }
        int[] grey = mean.clone();
        BlurProcessor.blur(mean, width, height, blurSize.radius);
        for (int i = 0; i < pixels.length; i++) {
            int value = grey[i] + 4 < mean[i] ? 0 : 0xFFFFFF;
            pixels[i] = (pixels[i] & 0xFF000000) | value;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
