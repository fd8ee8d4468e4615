/*
 * Checks runtime permissions with ContextCompat. getPermissionNeedGrant filters a list down to the
 * permissions not yet granted, and both the storage check and the storage request build on it, so
 * a request names only what is missing. Camera is checked on its own and is never requested here.
 */
package photoeditor.cache;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission checks for storage and camera.
 */
public class PermissionUtils {
    /**
     * Both read and write must be granted for the storage check to pass.
     */
    public static final List<String> requiredPermissions = Arrays.asList(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    public static List<String> getPermissionNeedGrant(Context context, List<String> permissions) {
        List<String> needGrant = new ArrayList<>();
        for (String permission : permissions) {
            // Any result other than PERMISSION_GRANTED counts as missing.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                needGrant.add(permission);
            }
        }
        // Keeps the input order; an empty input gives an empty list, which the storage check reads
        // as allowed.
        return needGrant;
    }

    public static boolean isPermissionAllowStorage(Context context) {
        return getPermissionNeedGrant(context, requiredPermissions).isEmpty();
    }

    public static boolean isPermissionAllowCamera(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the storage permissions not yet granted; true when it asked, false when all are
     * granted already.
     */
    public static boolean requestStoragePermission(Activity activity, int requestCode) {
        List<String> needGrant = getPermissionNeedGrant(activity, requiredPermissions);
        if (needGrant.isEmpty()) {
            return false;
        }
        // The answer arrives later in the activity's onRequestPermissionsResult with this
        // requestCode.
        ActivityCompat.requestPermissions(activity, needGrant.toArray(new String[0]), requestCode);
        return true;
    }
}
