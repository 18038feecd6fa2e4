package com.quamedex.shqhxf.sokbwzt.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import zxs.yq.cyboxlifeee.R;

/**
 * 描述：滤镜选中adapter
 */
public final class FullFilterTypeAdapter extends SingleSelectAdapter<g.h.a.k.b.c.b, BaseViewHolder> {

    public FullFilterTypeAdapter() {
        super(R.layout.item_filter, i.t.d_2.x(g.h.a.j.b.a.a));
        // Starts on position 0, so one row shows the check as soon as data is present.
        super.selectedPosition = 0;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull g.h.a.k.b.c.b item) {
        baseViewHolder.setImageResource(R.id.iv_item, g.h.a.j.b.b.b(item));
        baseViewHolder.setText(R.id.tv_item, g.h.a.j.b.b.a(item));
        // The check visibility is set on every bind so recycled rows drop an old mark.
        baseViewHolder.setVisible(R.id.check, this.getItemPosition(item) == selectedPosition);
    }
}
