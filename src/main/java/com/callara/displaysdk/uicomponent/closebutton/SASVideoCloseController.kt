package com.callara.displaysdk.uicomponent.closebutton

import android.view.View

import com.callara.displaysdk.coresdkdisplay.util.SCSButtonSize

/**
 * Interface that acts as a close button controller.
 */
internal interface SASVideoCloseController {

    /**
     * All possible video statuses.
     */
    enum class PlaybackStatus {
        // Denotes that video is paused
        PAUSED,

        // Denotes that video is playing
        PLAYING
    }


    /**
     * Gets the Close Button View.
     * A view with a close button.
     * @return The close button view.
     */
    fun getCloseButtonView(): View?

    /**
     * Callback to video close controller events.
     */
    interface SASVideoCloseControllerListener {
        /**
         * Callback method that is called when close is requested.
         */
        fun onCloseRequested()
    }

    /**
     * Gets or sets the [SASVideoCloseControllerListener] of the implementation.
     */
    var videoCloseControllerListener: SASVideoCloseControllerListener?

    /**
     * Returns a value that indicates if the ad can be closed.
     * @return True if the ad meets the conditions to be closed. False otherwise.
     */
    fun isAdClosable(): Boolean

    /**
     * Notifies the controller about video playback progress to a specified time.
     * @param playbackStatus The video current status.
     * @param playbackPosition In milliseconds.
     */
    fun onPlaybackProgressToTime(playbackStatus: PlaybackStatus, playbackPosition: Long)

    /**
     * Shows the close button.
     */
    fun showCloseButton()

    /**
     * Hides the close button.
     */
    fun hideCloseButton()

    /**
     * Notifies the video close controller that video ended.
     */
    fun onVideoEnded()

    /**
     * Set the size for the close button
     */
    fun setCloseButtonSize(size: SCSButtonSize?)
}
