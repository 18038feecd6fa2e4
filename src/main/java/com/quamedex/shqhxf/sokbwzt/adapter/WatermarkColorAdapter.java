/*
 * Shows color swatches from ARGB ints, starting with row 0 selected and with no data until it is
 * supplied. The check view is filled with the color, and the bg view shows only behind the
 * selected swatch.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import zxs.yq.cyboxlifeee.R;

public final class WatermarkColorAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {
    public WatermarkColorAdapter() {
        super(R.layout.item_watermark_color);
        this.selectedPosition = 0;
    }

    protected void convertColor(@NonNull BaseViewHolder holder, @ColorInt int color) {
        ImageView bg = holder.getView(R.id.bg);
        ImageView iv = holder.getView(R.id.check);
        iv.setBackgroundColor(color);

        int visibility = View.INVISIBLE;
        // The int is boxed back to an Integer for the search, so matching is by value and equal
        // colors resolve to the first index.
        if (this.selectedPosition == this.getItemPosition(color)) {
            visibility = View.VISIBLE;
        }

        // INVISIBLE hides bg but keeps its space, so every row stays the same size.
        bg.setVisibility(visibility);
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, Integer o) {
        convertColor(baseViewHolder, ((Number) o).intValue());
    }
}
