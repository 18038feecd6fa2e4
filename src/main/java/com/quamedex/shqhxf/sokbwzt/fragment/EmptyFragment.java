/*
 * Fragment with no logic of its own that only gives its base class the fragment_empty layout id.
 */
package com.quamedex.shqhxf.sokbwzt.fragment;

import com.quamedex.shqhxf.sokbwzt.base.BaseFragment;

import zxs.yq.cyboxlifeee.R;

public class EmptyFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_empty;
    }

}
