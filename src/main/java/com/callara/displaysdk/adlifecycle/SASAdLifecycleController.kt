package com.callara.displaysdk.adlifecycle

import android.view.View
import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig
import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityManagerListener
import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityStatus
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants
import com.callara.displaysdk.model.SASBaseAd

/**
 * Controls the lifecycle of the ad view.
 *
 * This interface provides methods to configure, load, display, expand, collapse, and unload
 * ads. It also provides methods to handle various events that occur during the lifecycle of an ad view.
 */
interface SASAdLifecycleController : SCSViewabilityManagerListener {

  /**
   * Called when [adViewController] finished loading an ad.
   */
  fun onAdLoaded()

  /**
   * Called when [adViewController] finished expanding.
   */
  fun onAdViewExpanded()

  /**
   * Called when [adViewController] finished collapsing.
   */
  fun onAdViewCollapsed()

  /**
   * Called when [adViewController] has failed to expand.
   *
   * @param e an [Exception] that caused the failure.
   */
  fun onAdViewFailedToExpand(e: Exception)

  /**
   * Called when starting an audio playback.
   */
  fun onAudioPlaybackStart()

  /**
   * Called when stopping an audio playback.
   */
  fun onAudioPlaybackStop()

  /**
   * Method that handles configuring the property just before the ad is displayed.
   *
   * @param baseAd Data of an ad to be displayed.
   * @param remoteConfig Remote configuration data.
   */
  suspend fun configure(baseAd: SASBaseAd, remoteConfig: SCSRemoteConfig)

  /**
   * Method that handles expanding add view.
   *
   * @param animate Indicates whether the expansion should be animated.
   */
  fun expandAdView(animate: Boolean = false)

  /**
   * Method that handles collapsing add view.
   *
   * @param animate Indicates whether the collapse should be animated.
   */
  fun closeAdView(animate: Boolean = false)

  /**
   * Method that prepare the object to be unloaded.
   *
   * @param placeholderView A view that act as a placeholder until the full unload is complete.
   */
  fun unloadAd(placeholderView: View?)

  /**
   * This use to notify that there was a change of orientation.
   *
   * @param orientation The orientation that changed.
   */
  fun onAppOrientationChange(orientation: Int)

  /**
   * Called when the ad impression occurs.
   */
  fun onImpression()

  /**
   * Handle a user click/touch in the view.
   *
   * @param url If set the ad was clicked by this url.
   */
  suspend fun onAdClicked(url: String? = null): Boolean

  /**
   * Sets the [SASAdViewController] that the other members of this interface refer to as
   * adViewController. Callbacks such as [onAdLoaded], [onAdViewExpanded] and [onAdViewCollapsed]
   * describe events of this controller. It should therefore be set before those events can occur.
   * The parameter is non-null, so this method cannot be used to detach a controller.
   */
  fun setAdViewController(adViewController: SASAdViewController)

  /**
   * Set up the viewability manager instance.
   *
   * @param view The main view.
   */
  fun setupViewabilityManager(view: View)

  /**
   * Fire the click tracking URLs.
   */
  fun trackClick()

  /**
   * Tracks a video playback event.
   *
   * @param videoEvent Name of the event.
   * @param time Time associated with the event.
   */
  fun onVideoEvent(videoEvent: SCSConstants.VideoEvent, time: Long)

  /**
   * Notifies tracking managers of the current playback time for a particular media.
   *
   * @param time Current playback position of the media file.
   */
  fun playbackProgressedToTime(time: Long)

  /**
   * Starts viewability tracking using [setupViewabilityManager].
   */
  fun startViewabilityTracking()

  /**
   * Stops viewability tracking using [setupViewabilityManager].
   *
   * @param stopViewabilityMonitoringAsWell If true, the viewability manager also stops its tracking.
   */
  fun stopViewabilityTracking(stopViewabilityMonitoringAsWell: Boolean)

  /**
   * Property that keeps a list of [StateChangeListener] for expand/collapse events.
   */
  var stateChangeListenerList: MutableList<StateChangeListener>

  /**
   * Property that keeps a list of [AudioPlaybackListener] for audio events.
   */
  var audioPlaybackListenerList: MutableList<AudioPlaybackListener>

  /**
   * Callback function to trigger when the device orientation is changed.
   */
  var orientationChangedListener: ((rotation: Int, isDeviceRotationEnabled: Boolean) -> Unit)?

  /**
   * Property that keep list of callbacks for changes on viewability states.
   */
  var viewabilityChangedListeners: MutableList<(SCSViewabilityStatus) -> Unit>

  /**
   * Receiver of expand and collapse outcomes, registered by adding it to
   * [stateChangeListenerList]. Its three methods mirror the same-named methods of
   * [SASAdLifecycleController]. An expand request ends in either [onAdViewExpanded] or
   * [onAdViewFailedToExpand]. A failure carries the [Exception] that caused it.
   */
  interface StateChangeListener {
    /**
     * Called when [adViewController] finished expanding.
     */
    fun onAdViewExpanded()

    /**
     * Called when [adViewController] finished collapsing.
     */
    fun onAdViewCollapsed()

    /**
     * Called when [adViewController] has failed to expand.
     *
     * @param e an [Exception] that caused the failure.
     */
    fun onAdViewFailedToExpand(e: Exception)
  }

  /**
   * Receiver of audio playback start and stop events, registered by adding it to
   * [audioPlaybackListenerList]. Its methods mirror
   * [SASAdLifecycleController.onAudioPlaybackStart] and
   * [SASAdLifecycleController.onAudioPlaybackStop]. The list is a mutable property, so the whole
   * set of listeners can be replaced as well as extended.
   */
  interface AudioPlaybackListener {
    /**
     * Called when starting an audio playback.
     */
    fun onAudioPlaybackStart()

    /**
     * Called when stopping an audio playback.
     */
    fun onAudioPlaybackStop()
  }
}
