/*
 * Gives each of the eight banner callbacks overridden here a default body that only writes to the
 * Android log, so an implementer overrides just the callbacks it cares about. Load, click, expand,
 * collapse, close and audio callbacks log at info level. A load failure logs at warning level with
 * the exception attached, so its stack trace reaches the log.
 */
package com.galvimex.andsportfive.util;

import android.util.Log;

import com.callara.displaysdk.ad.banner.SASBannerView;
import com.callara.displaysdk.exception.SASException;
import com.callara.displaysdk.model.SASAdInfo;

public interface DefaultBannerListener extends SASBannerView.BannerListener {

    @Override
    default void onBannerAdLoaded(SASAdInfo sasAdInfo) {
        Log.i("DefaultBannerListener", "Ad onBannerAdLoaded");
    }

    @Override
    default void onBannerAdFailedToLoad(SASException exception) {
        Log.w("DefaultBannerListener", "Ad onBannerAdFailedToLoad exception}", exception);
    }

    @Override
    default void onBannerAdClicked() {
        Log.i("DefaultBannerListener", "Ad Banner was clicked");
    }

    @Override
    default void onBannerAdExpanded() {
        Log.i("DefaultBannerListener", "Ad Banner was expanded");
    }

    @Override
    default void onBannerAdCollapsed() {
        Log.i("DefaultBannerListener", "Ad Banner was collapsed");
    }

    @Override
    default void onBannerAdRequestClose() {
        Log.i("DefaultBannerListener", "Ad Banner was closed");
    }

    @Override
    default void onBannerAdAudioStart() {
        Log.i("DefaultBannerListener", "Ad onBannerAdAudioStart");
    }

    @Override
    default void onBannerAdAudioStop() {
        Log.i("DefaultBannerListener", "Ad onBannerAdAudioStop");
    }
}
