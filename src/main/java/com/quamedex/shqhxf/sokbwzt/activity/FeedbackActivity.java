/*
 * Provides a feedback form. Non-blank text is passed to SetFragment.shareText and the screen
 * closes; blank text only shows an error tip under the top bar.
 */
package com.quamedex.shqhxf.sokbwzt.activity;

import android.widget.EditText;

import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.quamedex.shqhxf.sokbwzt.fragment.SetFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import zxs.yq.cyboxlifeee.R;

/**
 * Feedback: the text is sent through the share chooser, the way the share row sends.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("意见反馈");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        EditText content = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Trimming means text made only of whitespace counts as empty.
            String text = content.getText().toString().trim();
            if (text.isEmpty()) {
                showErrorTip(topBar, "请输入反馈内容");
                return;
            }
            // Hands the text off and finishes right away, without waiting for any outcome.
            SetFragment.shareText(context, text);
            finish();
        });
    }
}
