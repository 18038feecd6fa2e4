package com.quamedex.shqhxf.sokbwzt.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import zxs.yq.cyboxlifeee.R;

public class EditImgFragment_ViewBinding implements Unbinder {
    public EditImgFragment_ViewBinding(final EditImgFragment target, View source) {
        target.funList = c_2.c(source, R.id.funList, "field 'funList'",RecyclerView.class);
        target.flFeed = c_2.c(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.tv = c_2.c(source, R.id.tv, "field 'tv'", TextView.class);
        target.qib1 = c_2.c(source, R.id.qib1, "field 'qib1'", ImageView.class);
        target.edit_img_top = c_2.c(source, R.id.edit_img_top, "field 'edit_img_top'", ImageView.class);
    }


}
