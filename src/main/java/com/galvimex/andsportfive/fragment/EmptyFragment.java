/*
 * Refresh-aware fragment with no content of its own that only inflates empty_view.
 */
package com.galvimex.andsportfive.fragment;

import com.galvimex.andsportfive.R;

public class EmptyFragment extends NetcoDataFragment {

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.empty_view;
    }
}
