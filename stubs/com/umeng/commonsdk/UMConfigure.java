/*
 * Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common, not served): the analytics service is
 * not rebuilt, so pre-initialising it does nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
    }
}
