/*
 * Shows watermark typefaces as rows, each with its name drawn in its own typeface. The selected
 * row's TextView is marked selected and all others are cleared. There is no data until it is
 * supplied, and row 0 starts selected.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import zxs.yq.cyboxlifeee.R;

/**
 * 描述：水印字体
 */
public final class WatermarkTypefaceAdapter extends SingleSelectAdapter<com.marvhong.videoeffect.stickers.TypefaceItem, BaseViewHolder> {

    public WatermarkTypefaceAdapter() {
        super(R.layout.item_watermark_typeface);
        this.selectedPosition = 0;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull com.marvhong.videoeffect.stickers.TypefaceItem bean) {
        TextView textView = baseViewHolder.getView(R.id.tv_item);
        // Clearing the flag on the other rows matters because views are recycled.
        textView.setSelected(this.selectedPosition == this.getItemPosition(bean));

        textView.setTypeface(bean.getTypeface());

        textView.setText(bean.getName());
    }
}
