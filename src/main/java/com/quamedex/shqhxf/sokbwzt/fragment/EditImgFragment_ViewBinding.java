/*
 * ButterKnife binding for EditImgFragment: the constructor looks up its five @BindView fields in
 * the given root view and assigns them, and fails at once when an id is missing or has the wrong
 * type.
 */
package com.quamedex.shqhxf.sokbwzt.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zxs.yq.cyboxlifeee.R;

public class EditImgFragment_ViewBinding implements Unbinder {
    public EditImgFragment_ViewBinding(final EditImgFragment target, View source) {
        // findRequiredViewAsType throws IllegalStateException, with the quoted field description
        // in its message, when the view is absent or cannot be cast to the given class.
        target.funList = Utils.findRequiredViewAsType(source, R.id.funList, "field 'funList'",RecyclerView.class);
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
        target.qib1 = Utils.findRequiredViewAsType(source, R.id.qib1, "field 'qib1'", ImageView.class);
        target.edit_img_top = Utils.findRequiredViewAsType(source, R.id.edit_img_top, "field 'edit_img_top'", ImageView.class);
    }

    @Override
    public void unbind() {
    }


}
