/*
 * Lists string options, one per row, and marks the single selected row with the ys_sel image and
 * every other row with ys_nor. The first row starts selected.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zxs.yq.cyboxlifeee.R;

public class CompressTypeAdapter extends SingleSelectAdapter<String, BaseViewHolder> {

    public CompressTypeAdapter(@Nullable List<String> data) {
        super(R.layout.item_compress_type, data);
        selectedPosition = 0;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item, item);
        ImageView iv = helper.getView(R.id.check);
        // The row's index comes from an equality search, so two equal strings both resolve to the
        // first one's index.
        iv.setImageResource(selectedPosition == getItemPosition(item) ? R.mipmap.ys_sel : R.mipmap.ys_nor);
    }
}
