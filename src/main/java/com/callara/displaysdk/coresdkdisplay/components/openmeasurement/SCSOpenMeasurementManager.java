package com.callara.displaysdk.coresdkdisplay.components.openmeasurement;

import android.content.Context;
import android.view.View;

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSOpenMeasurementRemoteLogger;
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastAdVerification;

import java.util.List;

public abstract class SCSOpenMeasurementManager {

    public static final String OM_PARTNER_NAME = "Callara";

    /**
     * The key for the Open Measurement SDK verifications in the parameters
     */
    public static final String OM_SDK_VERIFICATIONS_KEY = "omSDKAdVerifications";

    /**
     * The key for the Open Measurement SDK verification vendor in the parameters
     */
    public static final String OM_SDK_VENDOR_KEY = "vendor";

    /**
     * The key for the Open Measurement SDK verification JavaScript resource URL in the parameters
     */
    public static final String OM_SDK_JS_RESOURCE_URL_KEY = "javascriptResourceUrl";

    /**
     * The key for the Open Measurement SDK verification parameters
     */
    public static final String OM_SDK_VERIFICATION_PARAMETERS_KEY = "verificationParameters";

    /**
     * Current SCSOpenMeasurementManager instance
     */
    private static SCSOpenMeasurementManager sharedInstance;

    /**
     * Get the unique instance of the SCSOpenMeasurementManager class, falling back to a
     * no-op implementation when the implementation class is not available
     * @return the unique SCSOpenMeasurementManager
     */
    public static synchronized SCSOpenMeasurementManager getInstance() {
        // Guarded by the synchronized method, so only one instance is ever created. The result,
        // including the no-op fallback, is kept for the life of the process, and the lookup is not
        // retried after a failure.
        if (sharedInstance == null) {
            try {
                // The implementation is looked up by name so this class has no compile-time
                // dependency on it. Any failure to load or create it falls through to the no-op
                // fallback below, including a missing class, no public no-argument constructor, or
                // a type that does not extend this class.
                Class<?> clazz = Class.forName("com.callara.displaysdk.coresdkdisplay.components.openmeasurement.SCSOpenMeasurementManagerImpl");
                sharedInstance = (SCSOpenMeasurementManager) clazz.newInstance();
            } catch (Exception exception) {
                // No-op implementation used when Open Measurement is unavailable. Initialization
                // and activity updates do nothing.
                sharedInstance = new SCSOpenMeasurementManager() {
                    @Override
                    public void initialize(Context context, String partnerName, String partnerVersion) {

                    }

                    @Override
                    public void updateLastActivity() {

                    }

                    @Override
                    public AdViewSession startSession(View adView, List<SCSVastAdVerification> scsFriendlyObstructions, boolean isVideoAd, boolean isNativeAd, SCSOpenMeasurementRemoteLogger openMeasurementRemoteLogger) {
                        // Callers must handle a null session, because this fallback never creates
                        // one.
                        return null;
                    }

                    @Override
                    public AdViewSession getSession(View adView) {
                        // Always null here, since the fallback never tracks any ad view.
                        return null;
                    }

                    @Override
                    public String injectJavascriptTag(String javascriptBlock) {
                        // Returns the block unchanged, so creatives still render without the Open
                        // Measurement script.
                        return javascriptBlock;
                    }
                };
            }
        }
        // This may be the no-op fallback, so a non-null instance does not mean measurement is
        // active.
        return sharedInstance;
    }

    /**
     * Initialize OpenMeasurement SDK
     * @param context Application context
     * @param name Name
     * @param version Version
     */
    public abstract void initialize(Context context, String name, String version);

    /**
     * Update the last activity for session tracking
     */
    public abstract void updateLastActivity();

    /**
     * Starts a new ad session
     * @param adView the view holding the ad
     * @param scsFriendlyObstructions the list of VAST ad verifications
     * @param isVideoAd boolean value to tell if the current ad is a video or static resource call
     * @param isNativeAd boolean value to tell if the current ad is a Native Ad
     * @param openMeasurementRemoteLogger The instance of the RemoteLogger that will be used
     * @return The OM ad session
     */
    public abstract AdViewSession startSession(final View adView,
                                               final List<SCSVastAdVerification> scsFriendlyObstructions,
                                               final boolean isVideoAd, final boolean isNativeAd,
                                               SCSOpenMeasurementRemoteLogger openMeasurementRemoteLogger);

    /**
     * Get the ad session corresponding to the ad view.
     * @param adView Current ad view
     * @return The OM ad session
     */
    public abstract AdViewSession getSession(View adView) ;

    /**
     * Inject Javascript code in OM creative.
     *
     * @param javascriptBlock the javascript block
     * @return the modified javascript block
     */
    public abstract String injectJavascriptTag(String javascriptBlock);

    /**
     * Callbacks reported for a single ad view's session. Static ads use onAdLoaded and video ads
     * use onVideoAdLoaded.
     */
    public interface AdViewSession {

        /**
         * Ad loaded for static resource call
         */
        void onAdLoaded();

        /**
         * Ad impression
         */
        void onImpression();

        /**
         * The current ad session is a video session
         * @param duration Duration of the video
         * @param mute If the ad is muted when starting
         */
        void onVideoAdLoaded(float duration, boolean mute);

        /**
         * Start the video
         * @param duration Duration of the video
         * @param volume Initial volume
         */
        void onVideoStart(float duration, float volume);

        /**
         * Video play complete
         */
        void onVideoComplete();

        /**
         * Video paused
         */
        void onVideoPaused();

        /**
         * Video resumed
         */
        void onVideoResumed();

        /**
         * Video Skipped
         */
        void onVideoSkipped();

        /**
         * Video reached 25%
         */
        void onVideoFirstQuartile();

        /**
         * Video reached 50%
         */
        void onVideoMidPoint();

        /**
         * Video reached 75%
         */
        void onVideoThirdQuartile();

        /**
         * Video thumbnail clicked/video state
         */
        void onVideoUserInteraction();

        /**
         * Video go fullscreen
         * @param fullscreen Is the video fullscreen
         */
        void onVideoFullScreen(boolean fullscreen);

        /**
         * Video volume change
         * @param volume New volume
         */
        void onVolumeChange(float volume);

        /**
         * Stop the current OM session
         */
        void stopSession();

        /**
         * Call this function when you have a view that would cover a portion of the creative but should be ignored by viewability,
         * like a button, a blurring/explanatory view or a layering container
         * @param friendlyObstructionView View to be marked as a friendly obstruction
         * @param purpose Purpose of the friendly obstruction
         */
        void addFriendlyObstruction(View friendlyObstructionView, FriendlyObstructionPurpose purpose);

        /**
         * Stop treating the given view as a friendly obstruction
         * @param friendlyObstructionView View previously marked as a friendly obstruction
         */
        void removeFriendlyObstruction(View friendlyObstructionView);

        /**
         * Reason passed with addFriendlyObstruction for a view that covers the creative but should
         * not count against viewability.
         */
        enum FriendlyObstructionPurpose {
            VIDEO_CONTROLS,
            CLOSE_AD,
            NOT_VISIBLE,
            OTHER
        }
    }
}
