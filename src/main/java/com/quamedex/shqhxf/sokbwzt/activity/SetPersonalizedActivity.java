/*
 * Shows one switch for personalised recommendations and saves each change straight away. The
 * switch starts from the stored flag, which defaults to on when nothing is stored, and every
 * toggle is written back through PrefsStore.
 */
package com.quamedex.shqhxf.sokbwzt.activity;

import android.widget.Switch;

import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.quamedex.shqhxf.sokbwzt.util.PrefsStore;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import zxs.yq.cyboxlifeee.R;

/**
 * Personalised recommendations on or off, kept in the preferences "sp_set" under "personalized".
 */
public class SetPersonalizedActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_personalized;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("个性化推荐");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        PrefsStore prefs = new PrefsStore(this, "sp_set");
        Switch personalized = findViewById(R.id.sw_personalized);
        personalized.setChecked(prefs.getBoolean("personalized", true));
        // The listener is set after setChecked, so loading the stored value does not fire a write
        // back of the same value.
        personalized.setOnCheckedChangeListener((button, checked) -> prefs.putBoolean("personalized", checked));
    }
}
