/*
 * Offsets RecyclerView grid items so that sideSpacing is shared evenly across the columns and
 * every row except the first gets topSpacing above it.
 */
package com.quamedex.shqhxf.sokbwzt.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount, topSpacing, sideSpacing;

    public GridSpacingDecoration(int spanCount, int topSpacing, int sideSpacing) {
        this.spanCount = spanCount;
        this.topSpacing = topSpacing;
        this.sideSpacing = sideSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPositon = parent.getChildAdapterPosition(view);    //  获取当前的positon
        int column = childAdapterPositon % spanCount;    // 当前条目数 % Span 列数
        // Example: spanCount 3 and sideSpacing 30 give columns 0, 1, 2 a left of 0, 10, 20 and a
        // right of 20, 10, 0, so every gap between items is 30.
        outRect.left = column * sideSpacing / spanCount;
        outRect.right = sideSpacing - ((column + 1) * sideSpacing) / spanCount;
        if (childAdapterPositon >= spanCount) {
            outRect.top = topSpacing;
        }
    }
}
