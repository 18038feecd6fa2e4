package com.quamedex.shqhxf.sokbwzt;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.c_2 {

    /**
     * Empty: this module maps no layouts itself and relies on the delegates below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);


    public DataBinderMapperImpl() {
    }

    @Override
    public List<androidx.databinding.c_2> a() {
        // Capacity 2 matches the two delegate mappers added.
        ArrayList<androidx.databinding.c_2> result = new ArrayList<androidx.databinding.c_2>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        return result;
    }

}
