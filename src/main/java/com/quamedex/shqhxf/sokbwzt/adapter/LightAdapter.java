/*
 * Shows the LightModel entries as tiles. Only the selected tile swaps its background to the check
 * icon and shows the iv_item overlay.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.shqhxf.sokbwzt.entity.LightModel;

import zxs.yq.cyboxlifeee.R;

public final class LightAdapter extends SingleSelectAdapter<LightModel, BaseViewHolder> {

    public LightAdapter() {
        super(R.layout.item_light, LightModel.Companion.getLightModel());
        // With -1, nothing is selected at first, and getSelectedItem returns null until
        // setSelectedPosition picks a tile.
        super.selectedPosition = -1;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull LightModel lightModel) {
        boolean isChecked = false;
        if (this.getItemPosition(lightModel) == selectedPosition) {
            baseViewHolder.setBackgroundResource(R.id.fl_item, lightModel.getCheckIcon());
            isChecked = true;
        } else {
            baseViewHolder.setBackgroundResource(R.id.fl_item, lightModel.getIcon());
        }
        // Unselected tiles hide the overlay but keep its space.
        baseViewHolder.setVisible(R.id.iv_item, isChecked);

    }
}
