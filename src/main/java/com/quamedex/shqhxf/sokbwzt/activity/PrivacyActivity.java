/*
 * Displays one of two bundled text assets in a scrolling text view. The int extra "type" picks
 * both the title and the asset file: 0 selects the privacy text, and every other value selects the
 * agreement.
 */
package com.quamedex.shqhxf.sokbwzt.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import zxs.yq.cyboxlifeee.R;

/**
 * Shows the privacy policy (type 0) or the user agreement (other types) from the assets.
 */
public class PrivacyActivity extends BaseActivity {

    /**
     * This static helper is the one place in this class that writes the "type" extra that initView
     * reads.
     */
    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, PrivacyActivity.class).putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initView() {
        // When the extra is missing, the default 0 shows the privacy policy.
        boolean privacy = getIntent().getIntExtra("type", 0) == 0;
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle(privacy ? "隐私政策" : "用户协议");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // try-with-resources closes the asset stream whether the read succeeds or fails.
        try (InputStream in = getAssets().open(privacy ? "privacy.txt" : "agreement.txt")) {
            // The buffer is sized by available(), then the bytes are decoded as UTF-8 after one
            // read.
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            ((TextView) findViewById(R.id.tv_content)).setText(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // If the asset cannot be opened or read, the content view keeps whatever text the
            // layout gives it.
            e.printStackTrace();
        }
    }
}
