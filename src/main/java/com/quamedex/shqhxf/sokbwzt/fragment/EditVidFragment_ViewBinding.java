/*
 * Binds EditVidFragment's views: the constructor looks up each id in the source view and assigns
 * the result, cast to its declared type, to the matching field. findRequiredViewAsType() throws
 * when an id is absent from the layout. unbind() is empty, so the fields keep their views.
 */
package com.quamedex.shqhxf.sokbwzt.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import zxs.yq.cyboxlifeee.R;

public class EditVidFragment_ViewBinding implements Unbinder {
	public EditVidFragment_ViewBinding(final EditVidFragment target, View source) {
		target.funList = Utils.findRequiredViewAsType(source, R.id.funList, "field 'funList'", RecyclerView.class);
		target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
		target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
		target.qib1 = Utils.findRequiredViewAsType(source, R.id.qib1, "field 'qib1'", ImageView.class);
		target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
		target.qibAdd = Utils.findRequiredViewAsType(source, R.id.qib_add, "field 'qibAdd'", QMUIAlphaImageButton.class);
		target.edit_vid_top = Utils.findRequiredViewAsType(source, R.id.edit_vid_top, "field 'edit_vid_top'", ImageView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
	}

	@Override
	public void unbind() {
	}
}
