/*
 * Base activity that sets edge-to-edge system bars, locks portrait orientation and, whenever an
 * intent arrives, shows or removes the ad fragments. onCreate configures the window before
 * super.onCreate, then calls the subclass's initViews and passes the launch intent through
 * onNewIntent, so the ads load on first start and on every later intent. The ad page comes from an
 * explicit string resource id or, by default, from adPageResourceId; with no usable id or no
 * connection the banner and toaster fragments are removed. matchClick chooses between the saved
 * live match-day page in a custom tab and the match center.
 */
package com.galvimex.andfck.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.callara.displaysdk.ad.interstitial.SASInterstitialManager
import com.callara.displaysdk.exception.SASException
import com.callara.displaysdk.model.SASAdInfo
import com.callara.displaysdk.model.SASAdPlacement
import com.galvimex.andfck.R
import com.galvimex.andfck.fragment.ad.AdPhoneFragment
import com.galvimex.andfck.fragment.ad.AdToasterFragment
import com.galvimex.andfck.fragment.matchcenter.MatchDetailFragment
import com.galvimex.andfck.util.AppHelper
import com.galvimex.andsportfive.bo.match.Match
import com.galvimex.andsportfive.phone.NetcoDataActivity
import com.galvimex.andsportfive.util.MatchDayData
import com.galvimex.andsportfive.util.PreferenceUtils
import com.foxykeep.datadroid.helpers.Util

abstract class BaseFckActivity : NetcoDataActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window styling runs before super.onCreate, so it is in place before the parent class
        // does its own creation work.
        enableFullScreen()
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // false asks for light status bar icons, which suit the red default status bar colour.
            isAppearanceLightStatusBars = false
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        initViews()
        // The ad steps do nothing when their container views are absent, so initViews has to run
        // before this call for the ads to appear.
        onNewIntent(intent)
    }

    open fun enableFullScreen() {
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                statusBarColor,
                statusBarColor),
            navigationBarStyle = SystemBarStyle.auto(
                navBarColor,
                navBarColor)
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent for any code that later reads its
        // extras.
        setIntent(intent)
        showBannerAndToaster()
    }

    protected abstract fun initViews()

    private fun removeAdToaster() {
        val fragment = supportFragmentManager.findFragmentById(R.id.ad_toaster)
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    private fun removeAdBanner() {
        val fragment = supportFragmentManager.findFragmentById(R.id.ad_container)
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    /**
     * A resumed toaster already in the slot just loads the new page string; otherwise a fresh
     * fragment replaces whatever is there. Nothing happens if the layout has no ad_toaster view.
     */
    fun showAdToaster(id: Int) {
        if (findViewById<View?>(R.id.ad_toaster) != null) {
            val adToasterFragment = supportFragmentManager.findFragmentById(R.id.ad_toaster) as AdToasterFragment?
            if (adToasterFragment != null && adToasterFragment.isResumed) {
                adToasterFragment.loadAd(getString(id))
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.ad_toaster, AdToasterFragment.newInstance(getString(id)))
                    .commit()
            }
        }
    }

    /**
     * Same reuse-or-replace rule as the toaster, but an interstitial is also requested, and only
     * when the banner container exists.
     */
    fun showAdBanner(id: Int) {
        if (findViewById<View?>(R.id.ad_container) != null) {
            val fragment = supportFragmentManager.findFragmentById(R.id.ad_container) as AdPhoneFragment?
            if (fragment != null && fragment.isResumed) {
                fragment.loadAd(getString(id))
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.ad_container, AdPhoneFragment.newInstance(getString(id)))
                    .commit()
            }
            showInterstitial(id)
        }
    }

    /**
     * A page string that is not numeric gives a page id of 0. The ad is shown as soon as it loads,
     * and every other callback is ignored, so load and show failures produce no visible effect.
     */
    private fun showInterstitial(id: Int) {
        val placement = SASAdPlacement(
            resources.getInteger(R.integer.ad_site_id).toLong(),
            getString(id).toLongOrNull() ?: 0L,
            resources.getInteger(R.integer.ad_richmedia_format_id).toLong(), ""
        )
        val manager = SASInterstitialManager(this, placement)
        manager.interstitialManagerListener = object : SASInterstitialManager.InterstitialManagerListener {
            override fun onInterstitialAdLoaded(adInfo: SASAdInfo) = manager.show()
            override fun onInterstitialAdFailedToLoad(exception: SASException) {}
            override fun onInterstitialAdShown() {}
            override fun onInterstitialAdFailedToShow(exception: SASException) {}
            override fun onInterstitialAdClosed() {}
            override fun onInterstitialAdClicked() {}
        }
        manager.loadAd()
    }

    fun showBannerAndToaster(idRes: Int) {
        var id = idRes
        // Ids below 1 mean "use the screen default": for example, -1 becomes adPageResourceId, and
        // if that is 0 both ad fragments are removed.
        if (id < 1) {
            id = adPageResourceId
        }
        if (id > 0 && Util.hasConnection(this)) {
            showAdBanner(id)
            showAdToaster(id)
        } else {
            removeAdBanner()
            removeAdToaster()
        }
    }

    protected fun showBannerAndToaster() {
        showBannerAndToaster(-1)
    }

    /**
     * enableFullScreen passes the same colour for the light and dark styles; subclasses override
     * these two getters to recolour the bars.
     */
    open val navBarColor: Int
        get() = Color.TRANSPARENT

    open val statusBarColor: Int
        get() = ContextCompat.getColor(this, R.color.app_red)

    /**
     * A saved live match day whose id text equals matchId always wins and opens its URL, whatever
     * isMatchLive says. Otherwise, when this is not already the match center, a non-live match
     * with an object opens from that object, and any other case opens by ids on the match-day
     * page. Inside MatchCenterActivity that second branch does nothing.
     */
    protected fun matchClick(
        matchId: Long,
        tournamentId: Int,
        isMatchLive: Boolean,
        match: Match?,
    ) {
        val mSavedMatchDay: MatchDayData? = PreferenceUtils.getMatchDayData()
        if (mSavedMatchDay != null
            && mSavedMatchDay.isLive
            && TextUtils.equals(matchId.toString(), mSavedMatchDay.matchId)
        ) {
            AppHelper.openCustomTab(this, mSavedMatchDay.matchDayUrl)
        } else if (this !is MatchCenterActivity) {
            if (!isMatchLive && match != null) {
                startActivity(MatchCenterActivity.getLaunchIntent(this, match))
            } else {
                startActivity(
                    MatchCenterActivity.getLaunchIntent(
                        this, matchId, tournamentId,
                        0, "", MatchDetailFragment.Page.MATCH_DAY
                    )
                )
            }
        }
    }

    fun matchClick(match: Match, isMatchLive: Boolean) {
        matchClick(match.match_id, match.fk_tournament_id, isMatchLive, match)
    }
}
