/*
 * Shows a row of icons built from drawable resource IDs and can add even spacing around them.
 * addSpacing converts a dp value to pixels and installs SpacingDecoration on the adapter's
 * RecyclerView, so it must run after the adapter is attached to one.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zxs.yq.cyboxlifeee.R;

public final class PsItemAdapter extends BaseQuickAdapter {

    public PsItemAdapter(List<Integer> data) {
        super(R.layout.item_ps, data);
    }

    protected void convertIcon(@NonNull BaseViewHolder baseViewHolder, int icon) {
        baseViewHolder.setImageResource(R.id.qib_item, icon);
    }

    // 首项左侧及每项右侧留出间距
    final static class SpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * This is the gap in pixels. For example, 8 px with three items gives 8,A,8,B,8,C,8,
         * because only the first item also gets a left gap.
         */
        final int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = spacing;
            }
            outRect.right = spacing;
        }
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Object o) {
        // The adapter is raw, so each item arrives as an Object and is unboxed through Number to
        // an int resource ID.
        convertIcon(baseViewHolder, ((Number) o).intValue());
    }

    public final void addSpacing(int spacing) {
        // dp2px scales by screen density, so 10 dp on a 3x density screen becomes about 30 px.
        int dp = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getContext(), spacing);
        // Each call adds another decoration, and RecyclerView sums their offsets, so calling this
        // twice doubles the gaps.
        this.getRecyclerView().addItemDecoration(new PsItemAdapter.SpacingDecoration(dp));
    }
}
