/*
 * Base class for lists with one selected row. Subclasses compare each row's position with
 * selectedPosition in convert, and setSelectedPosition redraws the old and new rows so both update
 * their look.
 */
package com.quamedex.shqhxf.sokbwzt.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 类描述：单选适配器
 */
public abstract class SingleSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * This is an index into the data, and subclasses use -1 for no selection. Subclass
     * constructors set the starting value.
     */
    protected int selectedPosition;

    public SingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SingleSelectAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public T getSelectedItem() {
        // getDefItemCount counts only data items, so -1 or any index past the end gives null.
        if (selectedPosition >= 0 && selectedPosition < getDefItemCount()) {
            return getItem(selectedPosition);
        }
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition == selectedPosition) {
            return false;
        }
        // Only the upper bound is checked. Negative values are accepted, such as the -1 that
        // setSelectedItem passes for an absent item.
        if (selectedPosition > getItemCount() - 1) {
            return false;
        }
        // The old index must be saved before it is overwritten so that row is redrawn without its
        // mark.
        int oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(this.selectedPosition);
        return true;
    }

    public boolean setSelectedItem(T select){
        // getItemPosition searches by equality and gives -1 when the item is not in the list.
        int position = getItemPosition(select);
        return setSelectedPosition(position);
    }
}
