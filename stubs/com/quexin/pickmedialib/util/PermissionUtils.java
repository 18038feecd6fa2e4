/*
 * Stand-in for the maker's PermissionUtils (com.quexin.pickmedialib, not served): calls back at
 * once when the permissions are granted, else asks for them through the Activity Result API and
 * calls back when the user grants them all.
 */
package com.quexin.pickmedialib.util;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.hjq.permissions.XXPermissions;

public final class PermissionUtils {
    private static int requests;

    public interface Callback {
        void onGranted();
    }

    /** reason names what the permissions are for; it is shown when they are refused. */
    @SuppressWarnings("unchecked")
    public static void requestPermissions(Activity activity, String reason, Callback callback, String... permissions) {
        if (XXPermissions.isGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }
        if (!(activity instanceof ComponentActivity)) {
            ActivityCompat.requestPermissions(activity, permissions, XXPermissions.REQUEST_CODE);
            return;
        }
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionUtils#" + (++requests), new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    if (XXPermissions.isGranted(activity, permissions)) {
                        callback.onGranted();
                    } else {
                        Toast.makeText(activity, "未授予权限，无法使用" + reason, Toast.LENGTH_SHORT).show();
                    }
                });
        launcher[0].launch(permissions);
    }
}
