package app.util.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers. The methods are static; INSTANCE serves the callers that go through an instance.
 */
public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Copies src to dst, making dst's folder when it is missing. Returns false when nothing could
     * be copied.
     */
    public static boolean copyFileTo(String src, String dst) {
        if (!isExist(src)) {
            return false;
        }
        File parent = new File(dst).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
