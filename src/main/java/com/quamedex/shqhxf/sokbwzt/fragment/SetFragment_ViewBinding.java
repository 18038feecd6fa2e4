/*
 * Wires SetFragment's layout: each of the five button ids is looked up as a required view and
 * given a DebouncingOnClickListener that forwards to viewClick(), and topBar is bound as a
 * QMUITopBarLayout. The debouncing listener ignores further clicks until the current one has been
 * handled, so a quick double tap is not acted on twice. unbind() is empty and leaves the listeners
 * and field in place.
 */
package com.quamedex.shqhxf.sokbwzt.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import zxs.yq.cyboxlifeee.R;

public class SetFragment_ViewBinding implements Unbinder {

    public SetFragment_ViewBinding(final SetFragment target, View source) {
        // findRequiredView() throws if an id is missing from the layout, naming viewClick in its
        // message.
        View clickView = Utils.findRequiredView(source, R.id.qib_feedback, "method 'viewClick'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.qib_about, "method 'viewClick'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.qib_share, "method 'viewClick'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.qib_ad_set, "method 'viewClick'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.qib_private, "method 'viewClick'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.viewClick(clicked);
            }
        });
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
    }
}
