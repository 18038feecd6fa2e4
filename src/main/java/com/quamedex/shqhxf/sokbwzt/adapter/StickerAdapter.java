/*
 * Shows the sticker drawables from StickerLists.getCopyrightIds as plain images, with no selection
 * state.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.shqhxf.sokbwzt.util.StickerLists;

import zxs.yq.cyboxlifeee.R;

/**
 * 贴纸图片
 */
public class StickerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public StickerAdapter() {
        super(R.layout.item_sticker, StickerLists.getCopyrightIds());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Integer item) {
        // Each item is a drawable resource ID.
        helper.setImageResource(R.id.iv_item, item);
    }
}
