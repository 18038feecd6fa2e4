/*
 * Shows the About page. It fills in the top bar with a back button and writes the installed
 * version name into the version text.
 */
package com.quamedex.shqhxf.sokbwzt.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import zxs.yq.cyboxlifeee.R;

/**
 * About screen: app icon, name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("关于我们");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // The version comes from the package manager for this app's own package. For example,
        // versionName "1.2" is shown as "V1.2".
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("V" + version);
        } catch (PackageManager.NameNotFoundException e) {
            // On this failure the version view keeps the text it has in the layout.
            e.printStackTrace();
        }
    }
}
