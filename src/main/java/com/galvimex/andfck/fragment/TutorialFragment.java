/*
 * Shows a tutorial page whose layout resource is passed in as an argument, and lets an optional
 * close view finish the host activity.
 */
package com.galvimex.andfck.fragment;

import android.os.Bundle;
import android.view.View;

import com.galvimex.andfck.R;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;

/**
 * Tutorial fragment which intended to pass layout for showing it inside fragment
 */
public class TutorialFragment extends NetcoDataFragment {
    public static final String PARAM_LAYOUT = "param_layout";

    @Override
    protected int getLayoutId() {
        // The layout id is read from the arguments set by newInstance, so the fragment must be
        // created through that factory.
        return getArguments().getInt(PARAM_LAYOUT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View closeView = view.findViewById(R.id.tutorial_close);

        // Layouts without a tutorial_close view simply get no close handler.
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    public static TutorialFragment newInstance(int layout) {
        final Bundle bundle = new Bundle();
        bundle.putInt(PARAM_LAYOUT, layout);
        final TutorialFragment videoListFragment = new TutorialFragment();
        videoListFragment.setArguments(bundle);
        return videoListFragment;
    }
}
