// Stand-in for the picker library's PermissionHelper (maker's library, not served): runs the action
// when the permissions are held (or not needed: storage writes from Android 11 on), otherwise asks
// for them; the user taps again once granted.
package com.quexin.pickmedialib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    public static void request(Activity activity, String rationale, Runnable onGranted, String... permissions) {
        boolean granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        if (!granted) {
            granted = true;
            for (String p : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) onGranted.run();
        else ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
