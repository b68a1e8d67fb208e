package com.callara.displaysdk.coresdkdisplay.util

/**
 * Constants shared by the core components.
 */
object SCSConstants {

    /**
     * The video events an ad can track; [toString] gives the event name used in tracking events and URL templates.
     */
    enum class VideoEvent(private val eventName: String) {
        START("start"),
        FIRST_QUARTILE("firstQuartile"),
        MIDPOINT("midpoint"),
        THIRD_QUARTILE("thirdQuartile"),
        COMPLETE("complete"),
        PAUSE("pause"),
        RESUME("resume"),
        MUTE("mute"),
        UNMUTE("unmute"),
        SKIP("skip"),
        REWIND("rewind"),
        FULLSCREEN("fullscreen"),
        EXIT_FULLSCREEN("exitFullscreen"),
        PLAYER_EXPAND("playerExpand"),
        PLAYER_COLLAPSE("playerCollapse"),
        CLICK("click"),
        LOADED("loaded"),
        TIME_TO_CLICK("timeToClick");

        /**
         * Returns the camel-case name, for example "firstQuartile" for FIRST_QUARTILE. Changing it
         * changes which tracking events match.
         */
        override fun toString(): String = eventName

        companion object {
            /** Events tracked once. */
            @JvmField
            val CONSUMABLE_EVENTS = setOf(START, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETE, SKIP, LOADED, TIME_TO_CLICK)

            /** Events tracked each time they happen. */
            @JvmField
            val NON_CONSUMABLE_EVENTS = values().toSet() - CONSUMABLE_EVENTS
        }
    }

    /**
     * The viewability events.
     */
    enum class ViewabilityEvent(private val eventName: String) {
        VIEWABLE("viewable");

        override fun toString(): String = eventName
    }

    /**
     * The metrics measured by the SDK itself.
     */
    enum class SmartMetric(private val metricName: String) {
        VIEWCOUNT("viewcount");

        override fun toString(): String = metricName
    }

    object CustomerFeedback {
        /** The reasons offered when reporting an ad, as (id, message). */
        val DEFAULT_REASONS: List<Pair<Int, String>> = listOf(
            1 to "The ad is inappropriate or offensive",
            2 to "The ad is not relevant to me",
            3 to "The ad covers the content",
            4 to "I have seen this ad too often",
            5 to "Other"
        )
    }
}
