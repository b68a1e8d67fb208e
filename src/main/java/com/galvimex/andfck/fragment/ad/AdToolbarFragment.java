/*
 * Shows an ad in a toolbar with a format id chosen by the caller. Both values travel in the
 * arguments and are read in onCreate. The page id falls back to a string resource when none is
 * given, and the background is cleared after the parent's init.
 */
package com.galvimex.andfck.fragment.ad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galvimex.andfck.R;

public class AdToolbarFragment extends AdPhoneFragment {

    public static final String PARAM_FORMAT_ID = "param_format_id";

    /**
     * Hides the parent constant but uses the same key, so the parent's onCreate reads the same
     * entry.
     */
    public static final String PARAM_PAGE_ID = "param_page_id";

    private int mFormatId;

    public static AdToolbarFragment newInstance(final int formatId) {
        // A null page id makes getPageId use the toolbar string resource.
        return newInstance(formatId, null);
    }

    public static AdToolbarFragment newInstance(final int formatId, final String pageId) {
        final AdToolbarFragment fragment = new AdToolbarFragment();
        final Bundle args = new Bundle();
        args.putInt(PARAM_FORMAT_ID, formatId);
        args.putString(PARAM_PAGE_ID, pageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, which both factories always set.
        mFormatId = getArguments().getInt(PARAM_FORMAT_ID);
        // Overwrites whatever the parent's onCreate already stored in mPageId.
        mPageId = getArguments().getString(PARAM_PAGE_ID, null);
    }

    @Override
    protected String getPageId() {
        // Null or empty both fall back to the resource.
        if (!TextUtils.isEmpty(mPageId)) {
            return mPageId;
        }
        return getString(R.string.ad_page_id_toolbar);
    }

    @Override
    protected void init(final View view) {
        super.init(view);
        // Runs after super.init so the transparent background replaces any background the parent
        // set.
        view.setBackgroundResource(android.R.color.transparent);
    }

    @Override
    protected int getFormatId() {
        return mFormatId;
    }
}
