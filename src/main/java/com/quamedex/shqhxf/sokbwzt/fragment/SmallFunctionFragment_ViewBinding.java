/*
 * Wires SmallFunctionFragment to its layout: it assigns flFeed and topBar by id, then gives each
 * of qib1 to qib7 a debouncing click listener that passes the clicked view to viewClick. The
 * findRequired lookups fail with a message naming the field or method when an id is absent, so
 * every id used here must exist in the inflated layout.
 */
package com.quamedex.shqhxf.sokbwzt.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import zxs.yq.cyboxlifeee.R;

public class SmallFunctionFragment_ViewBinding implements Unbinder {
    /**
     * Creating this binding is what makes the fragment usable; until it runs against the inflated
     * root, the two fields are null and the tiles ignore clicks.
     */
    public SmallFunctionFragment_ViewBinding(SmallFunctionFragment target, View source) {
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);

        // The debouncing listener drops further clicks until its re-enable post runs, so a rapid
        // double tap reaches viewClick only once.
        Utils.findRequiredView(source, R.id.qib1, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });

        Utils.findRequiredView(source, R.id.qib2, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });

        Utils.findRequiredView(source, R.id.qib3, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });

        Utils.findRequiredView(source, R.id.qib4, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });

        Utils.findRequiredView(source, R.id.qib5, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });

        Utils.findRequiredView(source, R.id.qib6, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });

        // qib7 is clickable but gets no intro animation or hover listener in the fragment.
        Utils.findRequiredView(source, R.id.qib7, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
