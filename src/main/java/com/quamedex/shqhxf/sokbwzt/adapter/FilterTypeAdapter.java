/*
 * Shows thumbnails of the filter types from Constants.FILTER_TYPES without the first one, and
 * marks the selected thumbnail with a check view. The caller passes the starting selection.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

import zxs.yq.cyboxlifeee.R;

public class FilterTypeAdapter extends SingleSelectAdapter<MagicFilterType, BaseViewHolder> {
    public FilterTypeAdapter(int checkedPosition) {
        // 跳过第一个滤镜类型
        super(R.layout.item_camera_filter, Arrays.asList(Constants.FILTER_TYPES).subList(1, Constants.FILTER_TYPES.length));
        // checkedPosition counts in this shortened list, not in FILTER_TYPES.
        this.selectedPosition = checkedPosition;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MagicFilterType item) {
        holder.setImageResource(R.id.iv_item, FilterTypeHelper.FilterType2Thumb(item));
        holder.setVisible(R.id.check, selectedPosition == getItemPosition(item));

    }
}
