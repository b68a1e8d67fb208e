/*
 * Hosts the highlights adapter in a vertical list. It also pauses or resumes the WebViews in the
 * list's current children when the fragment's user-visible hint changes. Once the view exists, the
 * hint drives the WebViews instead of the base class.
 */
package com.galvimex.andfck.fragment.matchcenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andfck.R;
import com.galvimex.andsportfive.fragment.match.BaseEventsFragment;

public class MatchCenterHighlightsFragment extends BaseEventsFragment {

    private MatchCenterHighlightsAdapter adapter = new MatchCenterHighlightsAdapter();
    private RecyclerView recyclerView;

    public static MatchCenterHighlightsFragment newInstance() {
        return new MatchCenterHighlightsFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Once the list exists, super is skipped, so the base class only receives hints that
        // arrive before the view is created.
        if (recyclerView != null) {
            updateUserVisibleHint(isVisibleToUser);
        } else {
            super.setUserVisibleHint(isVisibleToUser);
        }
    }

    private void updateUserVisibleHint(final boolean visible) {
        // Only children currently attached to the RecyclerView are visited.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            final View view = recyclerView.getChildAt(i).getRootView();
            final WebView webView = view.findViewById(R.id.web_view);
            if (webView != null) {
                if (visible) {
                    // Resumes or pauses the WebView's processing when the page becomes visible or
                    // hidden.
                    webView.onResume();
                } else {
                    webView.onPause();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigning this field switches setUserVisibleHint to its WebView branch.
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_matchcenter_highlights;
    }
}
