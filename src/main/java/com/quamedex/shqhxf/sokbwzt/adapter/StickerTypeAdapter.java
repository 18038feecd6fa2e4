/*
 * Shows sticker categories, and the selected row's icon switches to its check icon. Nothing is
 * selected at first because the position starts at -1.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.shqhxf.sokbwzt.entity.StickerModel;

import zxs.yq.cyboxlifeee.R;

/**
 * 描述：贴类型adapter
 */
public final class StickerTypeAdapter extends SingleSelectAdapter<StickerModel, BaseViewHolder> {

    public StickerTypeAdapter() {
        super(R.layout.item_sticker_type, StickerModel.Companion.getStickerTypeModel());
        this.selectedPosition = -1;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StickerModel item) {
        // Both branches set the image, so a recycled row never keeps another row's check icon.
        holder.setImageResource(R.id.iv_item, this.getItemPosition(item) == selectedPosition ? item.getCheckIcon() : item.getIcon());
    }

}
