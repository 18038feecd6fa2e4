package com.quamedex.shqhxf.sokbwzt.util;

import android.app.Application;

/**
 * Start-up hook for outside SDKs (ads, sign-in). None is rebuilt, so there is nothing to set up.
 */
public class AppInitializer {
    public static void init(Application application) {
    }
}
