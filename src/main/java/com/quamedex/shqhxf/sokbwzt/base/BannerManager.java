package com.quamedex.shqhxf.sokbwzt.base;

import android.app.Activity;

/**
 * Banner ad loader. Ads are not rebuilt: loading does nothing.
 */
public class BannerManager {
    private static final BannerManager instance = new BannerManager();
    private boolean autoRefresh = true;

    public static BannerManager getInstance() {
        return instance;
    }

    public void loadBanner(Activity activity) {
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }
}
