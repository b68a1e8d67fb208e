/*
 * Hosts one banner ad in a fragment and sizes it to fit the loaded creative. Once the view exists,
 * init finds the banner and gives it a starting height. loadAd then builds a placement from the
 * subclass's site, page and format ids and starts the request, with this fragment as listener. The
 * load callbacks later resize or reveal the banner, or hide the whole fragment view on failure.
 * onDestroy releases the banner.
 */
package com.galvimex.andsportfive.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.callara.displaysdk.ad.banner.SASBannerView;
import com.callara.displaysdk.exception.SASException;
import com.callara.displaysdk.model.SASAdInfo;
import com.callara.displaysdk.model.SASAdPlacement;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.util.DefaultBannerListener;

public abstract class AdPhoneFragment extends Fragment implements DefaultBannerListener {

    public static final String TAG = "AdPhoneFragment";

    /**
     * Set by init from the inflated layout and null before onViewCreated, so loadAd, onDestroy and
     * the callbacks all check it.
     */
    protected SASBannerView mBanner;

    protected Context mAppContext;
    protected Resources mResources;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mAppContext = activity.getApplicationContext();
        mResources = mAppContext.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad_phone, container, false);
    }

    @Override
    public void onDestroy() {
        if (mBanner != null) {
            mBanner.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBannerAdClicked() {
    }

    /**
     * Dimension resource for the banner's starting height; subclasses can override it to reserve a
     * different slot.
     */
    protected int getHeightId() {
        return R.dimen.height_ad_banner;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because loadAd does nothing while mBanner is still null.
        init(view);
        loadAd(getPageId());
    }

    protected void init(View view) {
        mBanner = (SASBannerView) view.findViewById(R.id.banner);
        // The banner starts at full width with the height from getHeightId and keeps it until
        // onBannerAdLoaded knows the creative's ratio.
        int height = getResources().getDimensionPixelSize(getHeightId());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mBanner.setLayoutParams(lp);
    }

    public void loadAd(String pageId) {
        if (mBanner != null) {
            mBanner.setBannerListener(this);
            long pageIdVal = 0;
            try {
                // A page id that is null or not a number throws here, leaving pageIdVal at 0, and
                // the request still goes out.
                pageIdVal = Long.parseLong(pageId);
            } catch (Exception e) {}
            SASAdPlacement sasAdPlacement = new SASAdPlacement(getSiteId(),
                    pageIdVal, getFormatId(), "");
            mBanner.loadAd(sasAdPlacement);
        }
    }

    protected abstract int getFormatId();

    protected abstract String getPageId();

    protected abstract int getSiteId();

    @Override
    public void onBannerAdLoaded(SASAdInfo sasAdInfo) {
        // resize the banner view to have an appropriate height considering its loaded ratio
        final Double adRatio = sasAdInfo.getAspectRatio();
        if (adRatio != null && mBanner != null) {
            // retrieve the loaded ad ratio and resize the banner accordingly
            mBanner.post(() -> {
                if (mBanner != null && mBanner.getMeasuredWidth() > 0) {
                    ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
                    // Height is width divided by ratio: 1080 px wide at ratio 6.4 gives 168.75,
                    // which rounds to 169.
                    layoutParams.height = (int) Math.round(mBanner.getMeasuredWidth() / adRatio);
                    mBanner.setLayoutParams(layoutParams);
                    mBanner.setVisibility(View.VISIBLE);

                    if (getView() != null && getView().getLayoutParams() != null) {
                        // The fragment's root view takes the same height, so its container grows
                        // or shrinks with the ad.
                        getView().getLayoutParams().height = layoutParams.height;
                        getView().requestLayout();
                    }

                    mBanner.requestLayout();
                }
            });
        } else if (mBanner != null) {
            // With no ratio reported, the banner is shown at the height init gave it.
            mBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerAdFailedToLoad(SASException e) {
        if (getView() != null) {
            // Hides the whole fragment view, so a failed ad takes up no space.
            getView().setVisibility(View.GONE);
        }

    }
}
