package com.quamedex.shqhxf.sokbwzt;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import zxs.yq.cyboxlifeee.R;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity_ViewBinding(MainActivity target, View source) {
        target.pager = butterknife.b.c_2.c(source, R.id.pager, "field 'pager'", QMUIViewPager.class);
        target.tabs = butterknife.b.c_2.c(source, R.id.tabs, "field 'tabs'", QMUITabSegment.class);
        target.bannerView = butterknife.b.c_2.c(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    }
}
