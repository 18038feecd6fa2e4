/*
 * Shows the settings page and turns taps on its five buttons into navigation. viewClick() handles
 * the ids listed in @OnClick: three open an activity by intent, one opens the privacy page through
 * PrivacyActivity.start(), and one shares a promotional text through the system chooser;
 * initViews() has nothing to set up.
 */
package com.quamedex.shqhxf.sokbwzt.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.quamedex.shqhxf.sokbwzt.activity.AboutActivity;
import com.quamedex.shqhxf.sokbwzt.activity.FeedbackActivity;
import com.quamedex.shqhxf.sokbwzt.activity.PrivacyActivity;
import com.quamedex.shqhxf.sokbwzt.activity.SetPersonalizedActivity;
import com.quamedex.shqhxf.sokbwzt.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.litepal.R;

public class SetFragment extends BaseFragment {
    @BindView(zxs.yq.cyboxlifeee.R.id.topBar)
    QMUITopBarLayout topBar;

    @Override
    protected int getLayoutId() {
        int layout_id = zxs.yq.cyboxlifeee.R.layout.fragment_set;
        return layout_id;
    }

    /**
     * Builds an ACTION_SEND text/plain intent; FLAG_ACTIVITY_NEW_TASK lets it start from any
     * Context, not only an activity, and the chooser is titled with the app_name string.
     */
    public static void shareText(Context context, String content) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.TEXT", content);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(org.litepal.R.string.app_name)));
    }

    @Override
    protected void initViews() {
    }

    @OnClick({zxs.yq.cyboxlifeee.R.id.qib_about, zxs.yq.cyboxlifeee.R.id.qib_ad_set,
            zxs.yq.cyboxlifeee.R.id.qib_feedback, zxs.yq.cyboxlifeee.R.id.qib_private,
            zxs.yq.cyboxlifeee.R.id.qib_share})
    public void viewClick(View view) {
        Intent intent;
        // Only the about, ad-setting and feedback cases fall through to startActivity(); privacy
        // and share return early, and default returns for any other id, so intent is always
        // assigned when it is used.
        switch (view.getId()) {
            case zxs.yq.cyboxlifeee.R.id.qib_about:
                intent = new Intent(context, AboutActivity.class);
                break;
            case zxs.yq.cyboxlifeee.R.id.qib_ad_set:
                intent = new Intent(context, SetPersonalizedActivity.class);
                break;
            case zxs.yq.cyboxlifeee.R.id.qib_feedback:
                intent = new Intent(context, FeedbackActivity.class);
                break;
            case zxs.yq.cyboxlifeee.R.id.qib_private:
                PrivacyActivity.start(context, 0);
                return;
            default:
                return;
            case zxs.yq.cyboxlifeee.R.id.qib_share:
                // The shared message embeds the app name read from the app_name string.
                shareText(context, "这么有趣的APP,赶快搜索" + context.getString(org.litepal.R.string.app_name) + "来下载体验下吧!");
                return;
        }
        startActivity(intent);
    }
}
