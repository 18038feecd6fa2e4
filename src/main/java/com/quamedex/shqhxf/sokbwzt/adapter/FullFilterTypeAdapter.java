/*
 * Shows every filter type in Constants.FILTER_TYPES with its thumbnail, its name and a check on
 * the selected row. Unlike FilterTypeAdapter it keeps the first type, so row positions match the
 * array's indexes.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import zxs.yq.cyboxlifeee.R;

/**
 * 描述：滤镜选中adapter
 */
public final class FullFilterTypeAdapter extends SingleSelectAdapter<MagicFilterType, BaseViewHolder> {

    public FullFilterTypeAdapter() {
        // toMutableList copies the array into a new list, so the adapter's data can grow or shrink
        // without touching FILTER_TYPES.
        super(R.layout.item_filter, kotlin.collections.ArraysKt.toMutableList(Constants.FILTER_TYPES));
        super.selectedPosition = 0;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull MagicFilterType item) {
        baseViewHolder.setImageResource(R.id.iv_item, FilterTypeHelper.FilterType2Thumb(item));
        baseViewHolder.setText(R.id.tv_item, FilterTypeHelper.FilterType2Name(item));
        baseViewHolder.setVisible(R.id.check, this.getItemPosition(item) == selectedPosition);
    }
}
