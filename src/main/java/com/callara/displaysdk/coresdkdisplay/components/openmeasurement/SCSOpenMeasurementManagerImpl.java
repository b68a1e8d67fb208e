/*
 * Connects ad views to the IAB Open Measurement SDK. initialize activates the SDK on the main
 * thread and starts fetching the measurement script. startSession then builds one session per ad
 * view and stores it in a map keyed by view, and the returned session forwards ad-load,
 * impression, obstruction and video events to the SDK. Every SDK call runs on the main looper,
 * directly when already there or by posting; startSession blocks a background caller until the
 * posted work has run so that it can return the new session. The downloaded script text is cached
 * in a static field shared by all instances, and stopSession removes the view's entry so a later
 * startSession builds a fresh session.
 */
package com.callara.displaysdk.coresdkdisplay.components.openmeasurement;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSOpenMeasurementRemoteLogger;
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.node.SCSLogOpenMeasurementNode;
import com.callara.displaysdk.coresdkdisplay.network.SCSPixelManager;
import com.callara.displaysdk.coresdkdisplay.network.SCSPixelManagerInterface;
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants;
import com.callara.displaysdk.coresdkdisplay.util.SCSFileUtil;
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil;
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog;
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastAdVerification;
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastAdVerificationEvent;
import com.callara.displaysdk.coresdkdisplay.vast.SCSVastAdVerificationResource;
import com.iab.omid.library.smartadserver1.Omid;
import com.iab.omid.library.smartadserver1.adsession.AdEvents;
import com.iab.omid.library.smartadserver1.adsession.AdSession;
import com.iab.omid.library.smartadserver1.adsession.AdSessionConfiguration;
import com.iab.omid.library.smartadserver1.adsession.AdSessionContext;
import com.iab.omid.library.smartadserver1.adsession.CreativeType;
import com.iab.omid.library.smartadserver1.adsession.ImpressionType;
import com.iab.omid.library.smartadserver1.adsession.Owner;
import com.iab.omid.library.smartadserver1.adsession.Partner;
import com.iab.omid.library.smartadserver1.adsession.VerificationScriptResource;
import com.iab.omid.library.smartadserver1.adsession.media.InteractionType;
import com.iab.omid.library.smartadserver1.adsession.media.MediaEvents;
import com.iab.omid.library.smartadserver1.adsession.media.PlayerState;
import com.iab.omid.library.smartadserver1.adsession.media.Position;
import com.iab.omid.library.smartadserver1.adsession.media.VastProperties;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Implementation of {@link SCSOpenMeasurementManager}.
 */
public class SCSOpenMeasurementManagerImpl extends SCSOpenMeasurementManager {

    private static final String TAG = "SCSOpenMeasurementManagerImpl";

    /**
     * Placeholder in verification-not-executed tracking URLs, replaced by one of the reason codes
     * below before the pixel is called.
     */
    private static final String TRACKING_NOT_EXECUTED_MACRO = "%5BREASON%5D";
    /**
     * Reason codes substituted for that placeholder; callVerificationNotSupportedTrackingEvent
     * sends the not-supported code.
     */
    private static final String TRACKING_NOT_EXECUTED_VERIFICATION_RESOURCE_REJECTED = "1";
    private static final String TRACKING_NOT_EXECUTED_VERIFICATION_NOT_SUPPORTED = "2";
    private static final String TRACKING_NOT_EXECUTED_ERROR_DURING_RESOURCE_LOAD = "3";

    /**
     * injectJavascriptTag points HTML creatives at this script, and getOMLibraryScriptContent
     * downloads its text for native sessions.
     */
    public static final String OM_LIBRARY_SCRIPT_URL = "https://apps.sascdn.com/sdk/omsdk/1.5.6/omsdk-v1.min.js";
    /**
     * Assigned in initialize; while it is null, callVerificationNotSupportedTrackingEvent calls no
     * pixel.
     */
    private SCSPixelManagerInterface pixelManager;

    /**
     * Stays null until a download returns content, so each call to getOMLibraryScriptContent tries
     * again while it is null; being static, one copy serves every instance.
     */
    private static String OMLibraryScriptContent = null;
    /**
     * Set by the task that initialize posts, and passed to every AdSessionContext; it stays null
     * if that task throws before reaching createPartner.
     */
    private Partner partner = null;
    /**
     * Written only by the task that initialize posts, so it stays false until that task has run on
     * the main thread; startSession returns null while it is false.
     */
    private boolean activated = false;
    /**
     * At most one session per view; entries are added by startSession's task on the main thread
     * and removed by stopSession.
     */
    HashMap<View, AdViewSessionImpl> adViewSessionMap = new HashMap<>();


    @Override
    public void initialize(final Context context, final String partnerVersion, final String partnerName) {
        // Obtained synchronously, before anything is posted.
        pixelManager = SCSPixelManager.getSharedInstance(context);
        // Fetches the script early so it is likely cached when a native session needs it; the
        // return value is ignored, only the cache matters here.
        SCSOpenMeasurementManagerImpl.getOMLibraryScriptContent();
        // Activation and partner creation are posted, so when initialize is called on the main
        // thread they run only after it returns.
        SCSUtil.getMainLooperHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Omid.activate(context);
                    // Activation is checked with isActive rather than assumed to have succeeded.
                    activated = Omid.isActive();
                    updateLastActivity();
                    // If this throws after activation succeeded, activated is already true while
                    // partner remains null; the exception is only logged.
                    partner = Partner.createPartner(partnerName, partnerVersion);
                } catch (IllegalArgumentException e) {
                    SCSLog.getSharedInstance().logDebug(TAG, "Can not activate Open Measurement SDK : " + e.getMessage());
                }
            }
        });
    }

    @Override
    public String injectJavascriptTag(String standardHtmlData) {

        // Plain substring check, so markup that already references the script gets no second tag.
        boolean containsScriptTagForOMLibrary = standardHtmlData.contains(OM_LIBRARY_SCRIPT_URL);
        if (!containsScriptTagForOMLibrary) {
            // String.replace inserts the tag before every "</head>"; markup without "</head>" is
            // returned unchanged and untagged. Example: "<head></head>" becomes "<head><script
            // src=\"...\"></script></head>".
            standardHtmlData = standardHtmlData.replace("</head>",
                    "<script src=\"" + OM_LIBRARY_SCRIPT_URL + "\"></script></head>");
        }
        return standardHtmlData;
    }


    /**
     * Retrieve the OM script library content
     *
     * @return the OM script library content
     */
    private static String getOMLibraryScriptContent() {
        // When content is cached it is returned at once without any download.
        if (OMLibraryScriptContent == null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        URL omScriptURL = new URL(OM_LIBRARY_SCRIPT_URL);
                        // Whatever the file utility returns is stored, including null; a
                        // MalformedURLException is ignored and leaves the cache as it was.
                        OMLibraryScriptContent = SCSFileUtil.getFileContentsFromURL(omScriptURL);
                    } catch (MalformedURLException ignore) {
                    }
                }
            };

            // On the main thread the download runs on a new thread and this call returns the
            // current cache, null on the first call; on any other thread it runs inline, so the
            // returned value already includes the fresh result.
            if (isMainThread()) {
                Thread t = new Thread(runnable);
                t.start();
            } else {
                runnable.run();
            }
        }
        return OMLibraryScriptContent;
    }

    @Override
    public AdViewSession getSession(View view) {
        // Null when no session exists for the view: never started, construction failed, or
        // stopSession already ran.
        return adViewSessionMap.get(view);
    }

    @Override
    public void updateLastActivity() {
        Omid.updateLastActivity();
    }

    @Override
    public AdViewSession startSession(final View adView,
                                      final List<SCSVastAdVerification> adVerifications,
                                      final boolean isVideo,
                                      final boolean isImpressionPixelInAdMarkup,
                                      final SCSOpenMeasurementRemoteLogger openMeasurementRemoteLogger) {
        // Without successful activation nothing is created and null is returned.
        if (activated) {
            // An existing session for the view is returned as is, and the other arguments are then
            // ignored.
            if (getSession(adView) == null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        SCSVastAdVerification vastAdVerificationToLog = null;
                        if (adVerifications != null && adVerifications.size() > 0) {
                            // One verification is picked at random purely for remote logging.
                            // Math.random() lies in [0, 1), so the index runs from 0 to size - 1;
                            // for example, size 3 and 0.7 give 2.1, truncated to 2. Only the first
                            // resource URL of that verification is logged.
                            int index = (int) (Math.random() * adVerifications.size());
                            vastAdVerificationToLog = adVerifications.get(index);
                        }
                        try {
                            // The constructor registers the view and starts the SDK session; if an
                            // SDK factory throws IllegalArgumentException the map is not updated
                            // and the catch below logs the failure.
                            AdViewSessionImpl adViewSession = new AdViewSessionImpl(partner, adView, adVerifications, isVideo, isImpressionPixelInAdMarkup);
                            adViewSessionMap.put(adView, adViewSession);
                            SCSLog.getSharedInstance().logDebug(TAG, "Start session for Open Measurement SDK");

                            if (openMeasurementRemoteLogger != null && vastAdVerificationToLog != null) {
                                openMeasurementRemoteLogger.logOMInfo(vastAdVerificationToLog.getVendor(),
                                        vastAdVerificationToLog.getResources().get(0).getUrl(),
                                        SCSLogOpenMeasurementNode.ImplementationType.NATIVE);
                            }
                        } catch (IllegalArgumentException e) {
                            SCSLog.getSharedInstance().logDebug(TAG, "Can not start session for Open Measurement SDK : " + e.getMessage());
                            if (openMeasurementRemoteLogger != null) {
                                SCSLogOpenMeasurementNode.ImplementationType implementationType = SCSLogOpenMeasurementNode.ImplementationType.NATIVE;
                                // The error log reports WEBVIEW for WebView ads and NATIVE
                                // otherwise, while the success log above always reports NATIVE.
                                if (adView instanceof WebView) {
                                    implementationType = SCSLogOpenMeasurementNode.ImplementationType.WEBVIEW;
                                }
                                if (vastAdVerificationToLog != null) {
                                    openMeasurementRemoteLogger.logOMAPIError(e,
                                            vastAdVerificationToLog.getVendor(),
                                            vastAdVerificationToLog.getResources().get(0).getUrl(),
                                            implementationType);
                                } else {
                                    openMeasurementRemoteLogger.logOMAPIError(e, null, null, implementationType);
                                }

                            }
                        }
                        // Inside the anonymous class, this is the runnable itself, the same
                        // monitor a background caller waits on below; it notifies on both the
                        // success and the failure path, and when the runnable ran directly on the
                        // main thread no one is waiting.
                        synchronized (this) {
                            this.notify();
                        }
                    }
                };

                // Already on the main thread, so the session is built synchronously.
                if (isMainThread()) {
                    runnable.run();
                } else {
                    // The caller holds the runnable's monitor before posting, and the main
                    // thread's notify block cannot enter until wait() releases it, so the notify
                    // cannot be missed.
                    synchronized (runnable) {
                        SCSUtil.getMainLooperHandler().post(runnable);
                        try {
                            runnable.wait();
                        } catch (InterruptedException e) {
                            // After an interrupt the caller stops waiting, and the getSession
                            // below may return null if the task has not run yet.
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Read back from the map, so the result is null when construction failed.
            return getSession(adView);
        }
        return null;
    }

    private static boolean isMainThread() {
        // A thread with no looper gets null from myLooper(), which counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }


    /**
     * Holds one SDK session for one ad view. The constructor turns verification resources into
     * script resources, builds the context and configuration, registers the view and starts the
     * session. Each event method posts its SDK call to the main looper and checks the relevant
     * field at run time, so calls on a non-video session reach no media events and obstruction
     * calls after stopSession reach no ad session.
     */
    private class AdViewSessionImpl implements AdViewSession {

        View adView;
        /**
         * Collected from JavaScript verification resources; only the native (non-WebView) context
         * receives them.
         */
        List<VerificationScriptResource> adVerificationScriptResources = new ArrayList<>();
        AdSession currentAdSession;
        AdEvents currentAdEvents;
        /**
         * Created only for the VIDEO creative type, which needs a non-WebView view and isVideo;
         * otherwise it stays null and every media method does nothing.
         */
        MediaEvents currentMediaEvents;
        AdSessionConfiguration adSessionConfiguration;
        AdSessionContext adSessionContext;

        public AdViewSessionImpl(Partner partner,
                                 View adView,
                                 List<SCSVastAdVerification> adVerifications,
                                 boolean isVideo,
                                 boolean isImpressionPixelInAdMarkup) throws IllegalArgumentException {
            this.adView = adView;
            if (adVerifications != null && adVerifications.size() > 0) {
                for (SCSVastAdVerification adVerification : adVerifications) {
                    boolean resourceFound = false;
                    boolean resourceOtherThanJavascript = false;

                    String verificationParameters = adVerification.getVerificationParameters();
                    String vendor = adVerification.getVendor();
                    // Every resource of every verification is examined; JavaScript ones become
                    // script resources and any other type only sets the flag below.
                    for (SCSVastAdVerificationResource resource : adVerification.getResources()) {
                        if (resource.getType() == SCSVastAdVerificationResource.Type.JAVASCRIPT) {
                            try {
                                VerificationScriptResource vsr = null;
                                // The with-parameters form is used only when both vendor and
                                // parameters are non-empty; for example, a vendor with empty
                                // parameters falls back to the form without parameters.
                                if ((vendor == null || vendor.length() == 0) || (verificationParameters == null || verificationParameters.length() == 0)) {
                                    vsr = VerificationScriptResource.createVerificationScriptResourceWithoutParameters(new URL(resource.getUrl()));
                                } else {
                                    vsr = VerificationScriptResource.createVerificationScriptResourceWithParameters(vendor, new URL(resource.getUrl()),
                                            verificationParameters);

                                }
                                // A resource with a malformed URL never reaches this point, so it
                                // is skipped and does not count as found.
                                adVerificationScriptResources.add(vsr);
                                resourceFound = true;
                            } catch (MalformedURLException ignore) {
                            }
                        } else {
                            resourceOtherThanJavascript = true;
                        }
                    }

                    // The not-executed pixel fires only when a verification produced no script
                    // resource and had at least one non-JavaScript resource. One malformed
                    // JavaScript URL plus one other resource fires it; a lone malformed JavaScript
                    // URL does not.
                    if (!resourceFound && resourceOtherThanJavascript) {
                        callVerificationNotSupportedTrackingEvent(adVerification);
                    }
                }
            }

            CreativeType creativeType;
            // LOADED when the impression pixel is in the ad markup, BEGIN_TO_RENDER otherwise.
            ImpressionType impressionType = isImpressionPixelInAdMarkup ? ImpressionType.LOADED : ImpressionType.BEGIN_TO_RENDER;

            // The Owner that owns the MediaEvents
            Owner mediaEventsOwner = isVideo ? Owner.NATIVE : Owner.NONE;

            // A WebView always gets HTML display regardless of isVideo, and the collected
            // verification script resources are not passed to this context.
            if (adView instanceof WebView) {
                creativeType = CreativeType.HTML_DISPLAY;
                adSessionContext = AdSessionContext.createHtmlAdSessionContext(partner,
                        (WebView) adView,
                        null,
                        "");
            } else {
                creativeType = isVideo ? CreativeType.VIDEO : CreativeType.NATIVE_DISPLAY;

                // The script content comes from the static cache; if the download has not
                // finished, this call may start another fetch and pass null.
                adSessionContext = AdSessionContext.createNativeAdSessionContext(partner,
                        getOMLibraryScriptContent(),
                        adVerificationScriptResources,
                        null,
                        "");
            }

            // Impression events are always owned by the native side; media events are owned
            // natively for video and by no one otherwise.
            adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                    creativeType,
                    impressionType,
                    Owner.NATIVE,
                    mediaEventsOwner,
                    false);
            // The event objects are created and the view is registered before start() is called.
            currentAdSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
            currentAdEvents = AdEvents.createAdEvents(currentAdSession);
            if (creativeType == CreativeType.VIDEO) {
                currentMediaEvents = MediaEvents.createMediaEvents(currentAdSession);
            }
            currentAdSession.registerAdView(adView);
            currentAdSession.start();
        }

        /**
         * Synchronized on the session object, the same monitor the friendly-obstruction tasks take
         * before reading currentAdSession.
         */
        @Override
        synchronized public void stopSession() {
            // The entry is removed on the caller's thread at once, so getSession returns null
            // before finish has run on the main thread.
            adViewSessionMap.remove(adView);
            if (currentAdSession != null) {
                SCSUtil.getMainLooperHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        currentAdSession.finish();
                        // Clearing the field makes later friendly-obstruction tasks skip their SDK
                        // call.
                        currentAdSession = null;
                    }
                });
            }
            // Make sure we called the method finish a least one time on the UI Thread
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVideoAdLoaded(final float sk, final boolean isAutoPlay) {
            // Posted to the main looper; SDK IllegalArgumentException and IllegalStateException
            // are caught and logged, not thrown to the caller.
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentAdEvents != null) {
                            float skipOffset = sk;
                            VastProperties vastProperties;
                            // A non-negative offset marks the media skippable after that many
                            // units, a negative one non-skippable; for example 5 gives skippable
                            // and -1 gives non-skippable. Position is always STANDALONE.
                            if (skipOffset >= 0) {
                                vastProperties = VastProperties.createVastPropertiesForSkippableMedia(skipOffset, isAutoPlay, Position.STANDALONE);
                            } else {
                                vastProperties = VastProperties.createVastPropertiesForNonSkippableMedia(isAutoPlay, Position.STANDALONE);
                            }
                            currentAdEvents.loaded(vastProperties);
                            SCSLog.getSharedInstance().logDebug(TAG, "trigger onVideoAdLoaded for Open Measurement SDK");
                        }
                    } catch (IllegalArgumentException | IllegalStateException e) {
                        SCSLog.getSharedInstance().logDebug(TAG, "Can not notify Open Measurement SDK of video ad loaded event: " + e.getMessage());
                    }
                }
            });

        }

        @Override
        public void onAdLoaded() {
            // Same posting and exception handling as the video variant, but with no VAST
            // properties.
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentAdEvents != null) {
                            currentAdEvents.loaded();
                            SCSLog.getSharedInstance().logDebug(TAG, "trigger onAdLoaded for Open Measurement SDK");
                        }
                    } catch (IllegalArgumentException | IllegalStateException e) {
                        SCSLog.getSharedInstance().logDebug(TAG, "Can not notify Open Measurement SDK of ad loaded event: " + e.getMessage());
                    }
                }
            });

        }

        @Override
        public void onImpression() {
            // Runs on the main looper like the other ad events; the impression is reported only
            // while currentAdEvents is set.
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentAdEvents != null) {
                            currentAdEvents.impressionOccurred();
                            SCSLog.getSharedInstance().logDebug(TAG, "trigger impression for Open Measurement SDK");
                        }
                    } catch (IllegalArgumentException | IllegalStateException e) {
                        SCSLog.getSharedInstance().logDebug(TAG, "Can not notify Open Measurement SDK of impression: " + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void addFriendlyObstruction(final View obstructingView, final FriendlyObstructionPurpose purpose) {
            SCSUtil.getMainLooperHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Locks the session so the obstruction call cannot interleave with the
                            // synchronized stopSession.
                            synchronized (AdViewSessionImpl.this) {
                                final FriendlyObstructionPurpose finalPurpose = purpose;
                                // Maps the local purpose to the SDK enum by constant name, so
                                // every local constant needs a same-named SDK constant; valueOf
                                // runs before the try block.
                                final com.iab.omid.library.smartadserver1.adsession.FriendlyObstructionPurpose compliantPurpose
                                        = com.iab.omid.library.smartadserver1.adsession.FriendlyObstructionPurpose.valueOf(
                                        finalPurpose.toString()
                                );
                                try {
                                    if (currentAdSession != null) {
                                        // No detailed reason is passed for the obstruction.
                                        currentAdSession.addFriendlyObstruction(obstructingView, compliantPurpose, null);
                                    }
                                } catch (IllegalArgumentException | IllegalStateException e) {
                                    SCSLog.getSharedInstance().logDebug(TAG, "Can not add Open Measurement SDK friendly obstruction: " + e.getMessage());
                                }
                            }
                        }
                    }
            );
        }

        @Override
        public void removeFriendlyObstruction(final View obstructingView) {
            SCSUtil.getMainLooperHandler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Same locking and null check as addFriendlyObstruction.
                            synchronized (AdViewSessionImpl.this) {
                                try {
                                    if (currentAdSession != null) {
                                        currentAdSession.removeFriendlyObstruction(obstructingView);
                                    }
                                } catch (IllegalArgumentException | IllegalStateException e) {
                                    SCSLog.getSharedInstance().logDebug(TAG, "Can not remove Open Measurement SDK friendly obstruction: " + e.getMessage());
                                }
                            }
                        }
                    }
            );
        }

        @Override
        public void onVideoStart(final float duration, final float mediaPlayerVolume) {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Start is reported only for a positive duration; zero or a negative
                        // duration sends nothing.
                        if (currentMediaEvents != null && duration > 0) {
                            currentMediaEvents.start(duration, mediaPlayerVolume);
                        }
                    } catch (IllegalStateException e) {
                        // Media event tasks catch only IllegalStateException, which is printed
                        // rather than sent to the SDK log.
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoFirstQuartile() {
            // Quartile, midpoint and completion events follow the same pattern: posted to the main
            // looper and skipped when there are no media events.
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentMediaEvents != null) {
                            currentMediaEvents.firstQuartile();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoMidPoint() {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentMediaEvents != null) {
                            currentMediaEvents.midpoint();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoThirdQuartile() {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentMediaEvents != null) {
                            currentMediaEvents.thirdQuartile();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoComplete() {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentMediaEvents != null) {
                            currentMediaEvents.complete();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoPaused() {
            // Pause and resume are forwarded unchanged; the SDK keeps the playback state.
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentMediaEvents != null) {
                            currentMediaEvents.pause();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoResumed() {
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentMediaEvents != null) {
                            currentMediaEvents.resume();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoSkipped() {
            // Skip is forwarded only for video sessions, like every other media event.
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentMediaEvents != null) {
                            currentMediaEvents.skipped();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVolumeChange(final float mediaPlayerVolume) {
            // The volume is passed through as given, with no range check here.
            SCSUtil.getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentMediaEvents != null) {
                            currentMediaEvents.volumeChange(mediaPlayerVolume);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoFullScreen(final boolean isFullScreen) {
            // Checked before posting, so nothing is queued without media events, and checked again
            // inside the task at run time.
            if (currentMediaEvents != null) {
                SCSUtil.getMainLooperHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (currentMediaEvents != null) {
                                // true maps to FULLSCREEN and false to NORMAL.
                                PlayerState playerState = isFullScreen ? PlayerState.FULLSCREEN : PlayerState.NORMAL;
                                currentMediaEvents.playerStateChange(playerState);
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onVideoUserInteraction() {
            if (currentMediaEvents != null) {
                SCSUtil.getMainLooperHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (currentMediaEvents != null) {
                                // Every user interaction is reported as a CLICK.
                                currentMediaEvents.adUserInteraction(InteractionType.CLICK);
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Called when a verification is not supported, meaning that the resource is not Javascript.
     * In that case, call the corresponding tracking events.
     *
     * @param adVerification the SCSVastAdVerification at stake
     */
    private void callVerificationNotSupportedTrackingEvent(SCSVastAdVerification adVerification) {
        // Only tracking events named VERIFICATION_NOT_EXECUTED are fired; all others are ignored.
        for (SCSVastAdVerificationEvent tracking : adVerification.getTrackingEvents()) {
            // Before initialize has set pixelManager, no pixel is called.
            if (pixelManager != null &&
                    tracking.getEventName().equals(SCSConstants.AdVerificationEvent.VERIFICATION_NOT_EXECUTED.toString())) {
                String trackingNoExecutedURL = tracking.getEventUrl();
                // Every occurrence of the placeholder becomes the not-supported code; a URL
                // without the placeholder is called unchanged.
                trackingNoExecutedURL = trackingNoExecutedURL.replace(TRACKING_NOT_EXECUTED_MACRO,
                        TRACKING_NOT_EXECUTED_VERIFICATION_NOT_SUPPORTED);
                pixelManager.callPixel(trackingNoExecutedURL, true);
            }
        }
    }
}
