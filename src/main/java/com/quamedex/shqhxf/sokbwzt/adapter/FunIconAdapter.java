/*
 * Shows a list of drawable resource IDs as icons in item_fun rows, with row 0 as the starting
 * selected position.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zxs.yq.cyboxlifeee.R;

public class FunIconAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {
    public FunIconAdapter(List<Integer> data) {
        super(R.layout.item_fun, data);
        selectedPosition = 0;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Integer item) {
        // The row shows only the icon, and the selection kept by the base class does not change
        // how it looks.
        helper.setImageResource(R.id.img, item);
    }
}
