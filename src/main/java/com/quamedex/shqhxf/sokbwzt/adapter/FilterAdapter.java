/*
 * Shows FilterModel rows with an icon, a title and a check view that is visible on the selected
 * row only. Row 0 starts selected, and changes go through SingleSelectAdapter, which redraws the
 * old and new rows.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.shqhxf.sokbwzt.entity.FilterModel;

import java.util.List;

import zxs.yq.cyboxlifeee.R;

public class FilterAdapter extends SingleSelectAdapter<FilterModel, BaseViewHolder> {
    public FilterAdapter(List<FilterModel> data) {
        super(R.layout.item_filter, data);
        selectedPosition = 0;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FilterModel item) {
        helper.setImageResource(R.id.iv_item, item.getIcon());
        helper.setText(R.id.tv_item, item.getTitle());
        // setVisible(false) hides the check but keeps its space in the row.
        helper.setVisible(R.id.check, selectedPosition == getItemPosition(item));
    }
}
