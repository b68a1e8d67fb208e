/*
 * Application subclass that loads the two Roboto typefaces at start-up and gives itself to
 * FirebaseAnalyticsUtils as its context. It holds app-wide mutable fields that screens read and
 * set. It also answers the parent's push setup with a fixed German locale, the tags offered to the
 * user, and the expansion of the combined match-day tag.
 */
package com.galvimex.andfck

import android.graphics.Typeface
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils
import com.galvimex.rxmaster.SportfiveRxApplication

class FckApplication : SportfiveRxApplication() {

    companion object {
        const val ALERT_MATCH_DAY_START = "fck_matchday_start"
        const val ALERT_MATCH_DAY_ACTIVITY = "fck_matchday_activity"
        const val ALERT_FAKE_MATCH_DAY = "fck_alert_match_day"
        const val ALERT_NEWS = "fck_news"
    }

    @JvmField
    var mansUrl: String? = null
    @JvmField
    var tipsUrl: String? = null
    @JvmField
    var isRadioAvailable: Boolean = false

    override fun getPushLocale(): String {
        return "de-DE"
    }

    @JvmField
    var robotoRegular: Typeface? = null
    @JvmField
    var robotoBold: Typeface? = null

    @JvmField
    var couponsTutorialShowed: Boolean = false

    override fun onCreate() {
        super.onCreate()
        // Typefaces are created once here and kept in fields, so they stay null until onCreate has
        // run.
        robotoRegular = Typeface.createFromAsset(assets, getString(R.string.font_path_regular))
        robotoBold = Typeface.createFromAsset(assets, getString(R.string.font_path_roboto_bold))
        FirebaseAnalyticsUtils.context = this
    }

    override fun getAllTags(): List<String> {
        // Only news and the combined match-day tag are offered; the activity and start tags appear
        // only when filterRedundantTags expands the combined one.
        return listOf(ALERT_NEWS, ALERT_FAKE_MATCH_DAY)
    }

    // The single match-day tag shown to the user stands for both match-day push tags.
    override fun filterRedundantTags(tags: MutableList<String>) {
        // Example: ["fck_news", "fck_alert_match_day"] becomes ["fck_news",
        // "fck_matchday_activity", "fck_matchday_start"]; a list without the combined tag is left
        // unchanged.
        if (tags.contains(ALERT_FAKE_MATCH_DAY)) {
            tags.remove(ALERT_FAKE_MATCH_DAY)
            tags.add(ALERT_MATCH_DAY_ACTIVITY)
            tags.add(ALERT_MATCH_DAY_START)
        }
    }
}
