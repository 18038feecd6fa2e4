package com.quamedex.shqhxf.sokbwzt.activity.small;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import small.function.lib.view.Thermograph;

import zxs.yq.cyboxlifeee.R;

/**
 * TempActivity视图绑定类
 */
public class TempActivity_ViewBinding implements Unbinder {

    /**
     * 构造函数，初始化视图绑定
     * 
     * @param target 目标Activity实例
     * @param source 源视图实例
     */
    public TempActivity_ViewBinding(TempActivity target, View source) {
        // 绑定温度文本视图
        target.tvWd = Utils.findRequiredViewAsType(source, R.id.tv_wd, "field 'tvWd'", TextView.class);
        // 绑定湿度文本视图
        target.tv_sd = Utils.findRequiredViewAsType(source, R.id.tv_sd, "field 'tv_sd'", TextView.class);
        // 绑定风力文本视图
        target.tv_fd = Utils.findRequiredViewAsType(source, R.id.tv_sfd, "field 'tv_fd'", TextView.class);
        // 绑定温度计视图
        target.tempView = Utils.findRequiredViewAsType(source, R.id.temp_view, "field 'tempView'", Thermograph.class);
        // 绑定位置文本视图
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        // 绑定顶部标题栏
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    }

    /**
     * 解绑视图，此处无需释放资源
     */
    @Override
    public void unbind() {
    }
}
