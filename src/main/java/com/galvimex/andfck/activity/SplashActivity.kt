/*
 * Runs a splash screen that shows an ad and a remote background image, then opens the home screen.
 * It briefly shows either a countdown to the next match or the score of a recent match, or simply
 * waits a fixed delay. initViews starts loadSplashBg and loadData in parallel. A successful match
 * load leads through fillMatch to fillNextMatch or fillPrevious; an empty list or an error leads
 * to launchNextWithDelay. The single `disposable` field is handed from step to step, and each step
 * releases the previous subscription before replacing it. onDestroy releases both subscriptions,
 * and onPause and onResume stop and rebuild the countdown timer.
 */
package com.galvimex.andfck.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.bumptech.glide.Glide
import com.galvimex.andfck.R
import com.galvimex.andfck.fragment.ad.AdToolbarFragment
import com.galvimex.andsportfive.bo.match.Match
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils
import com.galvimex.rxmaster.SportfiveApi
import com.galvimex.rxmaster.SportfiveRxApplication
import com.galvimex.sportfive.AppUtils

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver

import java.util.Locale
import java.util.concurrent.TimeUnit

class SplashActivity : BaseFckActivity() {
    /**
     * Countdown that refreshes the time text each second; it is cancelled in onPause and rebuilt
     * in onResume or fillNextMatch.
     */
    private var timer: MatchCountDownTimer? = null

    /**
     * Match picked by loadData; it is only read there to decide between fillMatch and the delayed
     * launch.
     */
    private var mDisplayedMatch: Match? = null
    /**
     * Shared by loadData, launchNextWithDelay, fillNextMatch and fillPrevious, so at most one of
     * these subscriptions is live at a time.
     */
    private var disposable: Disposable? = null
    private var bgDisposable: Disposable? = null

    /**
     * Set by fillMatch; while it is null, onResume starts no countdown.
     */
    private var displayedMatch: Match? = null

    private var backgroundView: ImageView? = null

    private var topContainer: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides only the navigation bar; the status bar stays visible.
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
    }

    override fun initViews() {
        setContentView(R.layout.activity_splash)
        (application as SportfiveRxApplication).wasMatchDayOpened = false

        // Places the splash ad in R.id.splash_ad, using the same page id that getAdPageResourceId
        // returns.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.splash_ad, AdToolbarFragment.newInstance(
                    resources.getInteger(R.integer.ad_splash_format_id),
                    getString(R.string.ad_page_id_splash)
                )
            )
            .commit()

        backgroundView = findViewById(R.id.background)
        topContainer = findViewById(R.id.top_container)
        // The background request runs independently of the match request, so a slow or failed
        // image never delays navigation.
        loadSplashBg()
        loadData()

        FirebaseAnalyticsUtils.trackScreen(this, "/splash")
    }

    private fun launchNextActivity() {
        startActivity(HomeActivity.getLaunchIntent(this@SplashActivity))
        finish()
    }

    override fun onDestroy() {
        // Releases both subscriptions so no callback runs against this destroyed activity's views.
        SportfiveRxApplication.releaseDisposable(disposable)
        SportfiveRxApplication.releaseDisposable(bgDisposable)
        super.onDestroy()
    }

    private fun loadSplashBg() {
        // Drops any earlier background request before starting a new one.
        SportfiveRxApplication.releaseDisposable(bgDisposable)
        bgDisposable = SportfiveApi.getMediaCenterApiManager()
            .herthaSplash
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<Bitmap>() {
                override fun onSuccess(bitmap: Bitmap) {
                    backgroundView?.background = BitmapDrawable(resources, bitmap)
                }

                override fun onError(e: Throwable) {
                    // An error is only logged, so the layout's own background stays in place.
                    Log.e("SplashActivity", e.message.toString())
                }
            })
    }

    private fun loadData() {

        SportfiveRxApplication.releaseDisposable(disposable)
        // If no result arrives within MAX_DELAY_TIME (3000 ms), onError fires and
        // launchNextWithDelay waits another 3000 ms. The worst case is therefore about 6 s before
        // the home screen opens.
        disposable = SportfiveApi.getMediaCenterApiManager()
            .getMatches(1, 1)
            .observeOn(AndroidSchedulers.mainThread())
            .timeout(MAX_DELAY_TIME.toLong(), TimeUnit.MILLISECONDS)
            .subscribeWith(object : DisposableSingleObserver<List<Match>>() {
                override fun onSuccess(m: List<Match>) {
                    val matches: List<Match> = AppUtils.filterPostPonedMatches(m, 2)
                    if (!matches.isEmpty()) {
                        // Show the first match unless it started more than a day ago
                        mDisplayedMatch = if (matches.size > 1) {
                            // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day. A match that started
                            // 10 h ago is shown. For one that started 30 h ago, matches[1] is
                            // taken without any date check.
                            if (System.currentTimeMillis() - matches[0].match_date.time < 1000 * 60 * 60 * 24) {
                                matches[0]
                            } else {
                                matches[1]
                            }
                        } else {
                            // With a single match older than a day, nothing is shown and the
                            // screen falls through to the delayed launch.
                            if (System.currentTimeMillis() - matches[0].match_date.time < 1000 * 60 * 60 * 24) {
                                matches[0]
                            } else {
                                null
                            }

                        }
                        if (mDisplayedMatch != null) {
                            fillMatch(mDisplayedMatch!!)
                        } else {
                            launchNextWithDelay()
                        }
                    } else {
                        launchNextWithDelay()
                    }
                }

                override fun onError(e: Throwable) {
                    launchNextWithDelay()
                }
            })
    }

    /**
     * Replaces the pending match subscription with a 3000 ms timer that opens HomeActivity. Its
     * error callback is left empty.
     */
    private fun launchNextWithDelay() {
        SportfiveRxApplication.releaseDisposable(disposable)
        disposable = Single.timer(MAX_DELAY_TIME.toLong(), TimeUnit.MILLISECONDS)
            .subscribeWith(object : DisposableSingleObserver<Long>() {
                override fun onSuccess(aLong: Long) {
                    launchNextActivity()
                }

                override fun onError(e: Throwable) {}
            })
    }

    private fun checkMatchTime(match: Match?): Boolean {
        return match != null && System.currentTimeMillis() - match.match_date.time < 1000 * 60 * 60 * 24
    }

    /**
     * Stores the match for onResume, then picks the countdown layout for a match that has not
     * started and the score layout otherwise.
     */
    private fun fillMatch(match: Match) {
        displayedMatch = match
        if (match.isNotStarted) {
            fillNextMatch(match)
        } else {
            fillPrevious(match)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops ticking while the screen is hidden; onResume creates a fresh timer from the
        // current time.
        timer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        displayedMatch?.let {
            if (it.isNotStarted) {
                // Remaining milliseconds until kickoff; fillLeftTime ignores a negative value.
                val diff: Long = it.match_date.time - System.currentTimeMillis()
                fillLeftTime(diff)
                timer = MatchCountDownTimer(diff, 1000L)
                timer?.start()
            }
        }
    }

    private fun fillNextMatch(match: Match) {
        SportfiveRxApplication.releaseDisposable(disposable)
        // interval emits tick 0 at once and then one tick per second on the main thread. Tick 0
        // inflates the layout, ticks 1 and 2 do nothing, and tick 3 (SHOW_MATCHES_TIME) launches
        // the home screen, so the match shows for about 3 s. Later ticks return early until
        // onDestroy disposes the subscription.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Long>() {
                override fun onNext(tick: Long) {
                    if (tick != 0L) {
                        if (tick == SHOW_MATCHES_TIME.toLong()) launchNextActivity()
                        return
                    }
                    // With attachToRoot true, the inflated views are added into topContainer,
                    // which is why the views are looked up there.
                    LayoutInflater.from(this@SplashActivity)
                        .inflate(R.layout.splash_item_next_game, topContainer, true).apply {
                            val homeLogo: ImageView = topContainer!!.findViewById(R.id.home_logo)
                            val awayLogo: ImageView = topContainer!!.findViewById(R.id.away_logo)
                            Glide.with(applicationContext)
                                .load(match.homeTeam.logoMedium)
                                .fitCenter()
                                .into(homeLogo)
                            Glide.with(applicationContext)
                                .load(match.awayTeam.logoMedium)
                                .fitCenter()
                                .into(awayLogo)
                            // Cancels any timer started earlier, for example by onResume, so only
                            // one countdown updates the text.
                            timer?.cancel()
                            timer =
                                MatchCountDownTimer(
                                    match.match_date.time - System.currentTimeMillis(),
                                    1000L,
                                )
                            timer?.start()
                        }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    private fun fillPrevious(match: Match) {
        SportfiveRxApplication.releaseDisposable(disposable)
        // Uses the same tick schedule as fillNextMatch: the layout is inflated on tick 0 and the
        // home screen is launched on tick 3.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Long>() {
                override fun onNext(tick: Long) {
                    if (tick != 0L) {
                        if (tick == SHOW_MATCHES_TIME.toLong()) launchNextActivity()
                        return
                    }
                    LayoutInflater.from(this@SplashActivity)
                        .inflate(R.layout.splash_item_prev_game, topContainer, true).apply {
                            val homeLogo: ImageView = topContainer!!.findViewById(R.id.home_logo)
                            val awayLogo: ImageView = topContainer!!.findViewById(R.id.away_logo)
                            Glide.with(applicationContext)
                                .load(match.homeTeam.logoMedium)
                                .fitCenter()
                                .into(homeLogo)
                            Glide.with(applicationContext)
                                .load(match.awayTeam.logoMedium)
                                .fitCenter()
                                .into(awayLogo)
                            // Shows both scores joined by " : ", for example "2 : 1".
                            val scoreTextView: TextView =
                                topContainer!!.findViewById<TextView>(R.id.score) as TextView
                            scoreTextView.text = String.format(
                                Locale.GERMAN,
                                "%s : %s",
                                match.homeTeam.score,
                                match.awayTeam.score
                            )
                        }

                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Splits the milliseconds into days, hours, minutes and seconds. For example, 90,061,000 ms
     * gives "1t:01s:01m:1s": hours and minutes are zero-padded to two digits, while days and
     * seconds are not.
     */
    private fun fillLeftTime(diff: Long) {
        if (diff >= 0) {
            val timeText = StringBuilder().append(diff / (1000 * 60 * 60 * 24))
                .append("t:")
                .append(String.format(Locale.ENGLISH, "%02d", diff % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)))
                .append("s:")
                .append(String.format(Locale.ENGLISH, "%02d", diff % (1000 * 60 * 60) / (1000 * 60)))
                .append("m:")
                .append(diff % (1000 * 60) / 1000)
                .append("s")
                .toString()

            // findViewById returns null when no R.id.time view is in the hierarchy, and the safe
            // call then leaves everything unchanged.
            val timeTextView = findViewById<TextView>(R.id.time)
            timeTextView?.text = timeText
        }
    }

    /**
     * Calls fillLeftTime at each interval. onFinish does nothing, so the last shown value stays on
     * screen.
     */
    private inner class MatchCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval){
        override fun onTick(millisUntilFinished: Long) {
            fillLeftTime(millisUntilFinished)
        }

        override fun onFinish() {
        }
    }

    override fun getAdPageResourceId(): Int {
        return R.string.ad_page_id_splash
    }

    /**
     * Makes the status bar transparent on this screen.
     */
    override val statusBarColor: Int get() {
        return Color.TRANSPARENT
    }

    companion object {
        private const val SPLASH_JPG = "Splash.jpg"

        /**
         * Used both as the match request timeout and as the fallback delay, in milliseconds;
         * SHOW_MATCHES_TIME counts one-second interval ticks.
         */
        const val MAX_DELAY_TIME = 3000
        const val SHOW_MATCHES_TIME = 3

        /**
         * CLEAR_TASK together with NEW_TASK removes the existing task's activities and starts
         * SplashActivity as the root of a new task. NEW_TASK also allows a context that is not an
         * activity to start it.
         */
        @JvmStatic
        fun relaunch(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
