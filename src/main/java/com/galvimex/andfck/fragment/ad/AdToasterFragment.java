/*
 * Shows a toaster-format ad: it reuses the parent's page-id handling but swaps in a transparent
 * layout, the toaster format id and a toaster height.
 */
package com.galvimex.andfck.fragment.ad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andfck.R;

public class AdToasterFragment extends AdPhoneFragment {

    public static AdToasterFragment newInstance(String pageId) {
        final Bundle args = new Bundle();
        args.putString(PARAM_PAGE_ID, pageId);

        final AdToasterFragment fragment = new AdToasterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_ad_phone_transparent, container, false);
    }

    @Override
    protected void init(final View view) {
        super.init(view);
    }

    @Override
    protected int getFormatId() {
        if (mResources != null) {
            return mResources.getInteger(R.integer.ad_toaster_format_id);
        }
        return 0;
    }

    /**
     * Returns a dimension resource id, not a pixel value.
     */
    @Override
    protected int getHeightId() {
        return R.dimen.height_ad_toaster;
    }
}
