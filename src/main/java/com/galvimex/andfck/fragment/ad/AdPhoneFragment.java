/*
 * Builds the phone ad fragment from the parent library class. The page id comes from the fragment
 * arguments. Site and format ids are read from integer resources.
 */
package com.galvimex.andfck.fragment.ad;

import android.os.Bundle;

import com.galvimex.andfck.R;

public class AdPhoneFragment extends com.galvimex.andsportfive.fragment.AdPhoneFragment {

    protected static final String PARAM_PAGE_ID = "param_page_id";

    protected String mPageId;

    /**
     * Use this factory so the page id survives fragment re-creation through the arguments bundle.
     */
    public static AdPhoneFragment newInstance(final String pageId) {
        final AdPhoneFragment fragment = new AdPhoneFragment();
        final Bundle args = new Bundle();
        args.putString(PARAM_PAGE_ID, pageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mPageId = getArguments().getString(PARAM_PAGE_ID);
        }
    }

    @Override
    protected String getPageId() {
        return mPageId;
    }

    @Override
    protected int getSiteId() {
        // 0 is returned while mResources is still null, so callers may see a zero id.
        if (mResources != null) {
            return mResources.getInteger(R.integer.ad_site_id);
        }
        return 0;
    }

    @Override
    protected int getFormatId() {
        if (mResources != null) {
            return mResources.getInteger(R.integer.ad_banner_format_id);
        }
        return 0;
    }
}
