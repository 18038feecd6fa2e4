package com.quamedex.shqhxf.sokbwzt.base;

/**
 * App switches. Ads are not rebuilt: DEV skips the banner, exports need no ad.
 */
public class AppConfig {
    public static final String UMENG_KEY = "";
    public static boolean DEV = true;
    public static int AD_MODE = 0;
    public static boolean exportEnabled = true;
}
