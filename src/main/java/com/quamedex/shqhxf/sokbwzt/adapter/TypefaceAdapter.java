/*
 * Shows typefaces as sample text rows. The selected row has white text on the _t background, and
 * every other row has black text on the plain one. There is no data at construction, so the caller
 * supplies the typefaces later, and row 0 starts selected.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import zxs.yq.cyboxlifeee.R;

public final class TypefaceAdapter extends SingleSelectAdapter<Typeface, BaseViewHolder> {

    public TypefaceAdapter() {
        super(R.layout.item_typeface);
        this.selectedPosition = 0;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull Typeface typeface) {
        // Black is the default, and only the selected branch overrides it. Both branches set the
        // color and the background, so recycled views never carry the selected look over.
        int textColor = Color.BLACK;
        TextView textView = baseViewHolder.getView(R.id.tv_item);
        textView.setTypeface(typeface);
        if (this.getItemPosition(typeface) == selectedPosition) {
            textColor = Color.WHITE;
            textView.setBackgroundResource(R.mipmap.ic_txt_typeface_item_t);
        } else {
            textView.setBackgroundResource(R.mipmap.ic_txt_typeface_item);
        }

        textView.setTextColor(textColor);
    }
}
