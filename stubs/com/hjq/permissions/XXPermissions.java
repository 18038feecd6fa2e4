/*
 * Stand-in for XXPermissions (com.hjq.permissions, not served): permission checks through
 * ContextCompat, and the app's settings page for granting by hand.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public final class XXPermissions {
    /** Request code of the settings page; the activities' onActivityResult waits for it. */
    public static final int REQUEST_CODE = 1025;

    /** True when every permission is granted. All-files access is an app-op, not a runtime grant. */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            boolean granted = "android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)
                    ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()
                    : ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) return false;
        }
        return true;
    }

    /** Opens the app's settings page, where the user grants the permissions by hand. */
    public static void startPermissionActivity(Activity activity, String... permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
