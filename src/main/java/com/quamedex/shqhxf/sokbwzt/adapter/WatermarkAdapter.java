/*
 * Shows the watermark drawables from StickerLists.getWatermarkIds as plain images, with no
 * selection state.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.shqhxf.sokbwzt.util.StickerLists;

import zxs.yq.cyboxlifeee.R;

/**
 * 水印图片
 */
public class WatermarkAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public WatermarkAdapter() {
        super(R.layout.item_watermark, StickerLists.getWatermarkIds());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Integer item) {
        // Each item is a drawable resource ID.
        helper.setImageResource(R.id.iv_item, item);
    }
}
