package com.quamedex.shqhxf.sokbwzt.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Arrays;

import zxs.yq.cyboxlifeee.R;

public class FilterTypeAdapter extends SingleSelectAdapter<g.h.a.k.b.c.b, BaseViewHolder> {
    public FilterTypeAdapter(int checkedPosition) {
        // 跳过第一个滤镜类型
        super(R.layout.item_camera_filter, Arrays.asList(g.h.a.j.b.a.a).subList(1, g.h.a.j.b.a.a.length));
        // Taken as given and not range-checked here.
        this.selectedPosition = checkedPosition;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, g.h.a.k.b.c.b item) {
        holder.setImageResource(R.id.iv_item, g.h.a.j.b.b.b(item));
        holder.setVisible(R.id.check, selectedPosition == getItemPosition(item));

    }
}
