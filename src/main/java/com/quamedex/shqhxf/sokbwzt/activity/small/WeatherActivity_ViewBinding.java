/*
 * Connects WeatherActivity's @BindView fields and its tv_title click handler to views in the
 * inflated layout. Each lookup by id is required, so a missing or wrongly typed view fails at bind
 * time with an exception naming the field. unbind releases nothing, so the fields keep their view
 * references.
 */
package com.quamedex.shqhxf.sokbwzt.activity.small;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import zxs.yq.cyboxlifeee.R;

/**
 * WeatherActivity的视图绑定实现类
 * 用于将布局文件中的视图与Activity中的字段进行绑定
 */
public class WeatherActivity_ViewBinding implements Unbinder {
    /**
     * 构造函数，执行视图绑定
     * @param target 目标Activity实例
     * @param source 源视图
     */
    public WeatherActivity_ViewBinding(final WeatherActivity target, View source) {
        // 绑定标题视图并设置点击事件
        View titleView;
        // The title is looked up once, then used both for the field cast and for the click
        // listener, so both refer to the same view.
        titleView = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
        target.tvTitle = Utils.castView(titleView, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // DebouncingOnClickListener ignores further taps until it is reset on the main thread,
        // then hands the click to WeatherActivity.onClick, whose switch handles only tv_title.
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // 委托点击事件到目标Activity
                target.onClick(v);
            }
        });

        // 绑定各天气数据显示视图
        target.tvQy = Utils.findRequiredViewAsType(source, R.id.tv_qy, "field 'tvQy'", TextView.class);
        target.tvSd = Utils.findRequiredViewAsType(source, R.id.tv_sd, "field 'tvSd'", TextView.class);
        target.tvFk = Utils.findRequiredViewAsType(source, R.id.tv_fk, "field 'tvFk'", TextView.class);
        target.tvTq = Utils.findRequiredViewAsType(source, R.id.tv_tq, "field 'tvTq'", TextView.class);
        // The two RecyclerViews are bound here, but they get their layout managers and adapters
        // only later, in initView.
        target.day5 = Utils.findRequiredViewAsType(source, R.id.day_5, "field 'day5'", RecyclerView.class);
        target.dateWeather = Utils.findRequiredViewAsType(source, R.id.date_weather, "field 'dateWeather'", RecyclerView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    }

    /**
     * 解绑视图，此处无需释放资源
     */
    @Override
    public void unbind() {
    }
}
