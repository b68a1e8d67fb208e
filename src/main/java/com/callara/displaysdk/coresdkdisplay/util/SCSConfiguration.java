package com.callara.displaysdk.coresdkdisplay.util;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.webkit.URLUtil;

import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfig;
import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfigManager;
import com.callara.displaysdk.coresdkdisplay.components.remoteconfig.SCSRemoteConfigManagerListener;
import com.callara.displaysdk.coresdkdisplay.components.remotelogger.SCSRemoteConfigurationErrorRemoteLogger;
import com.callara.displaysdk.coresdkdisplay.util.identity.SCSIdentity;
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the SDK settings and merges server-side configuration when the remote config manager
 * reports results. Failed fetches are retried on a timer.
 */
public class SCSConfiguration implements SCSRemoteConfigManagerListener {


    public static final String TAG = SCSConfiguration.class.getSimpleName();
    // Public properties
    private boolean loggingEnabled = false;
    private boolean automaticLocationDetectionAllowed = false;
    private Location forcedLocation = null;
    private String customIdentifier = null;

    // Private properties
    private String baseUrl = "https://mobile.smartadserver.com";
    private String manualBaseUrl = null; // set with "baseUrl" setter, invalid urls are ignored
    private int siteId = 0;
    private int networkId = 0;
    protected HashMap<String, Object> adCallAdditionalParametersPOST = new HashMap<>();
    protected HashMap<String, String> adCallAdditionalParametersGET = new HashMap<>();
    protected SCSRemoteConfig.CreativeFeedbackConfig creativeFeedbackConfiguration = null;
    boolean isDeprecated = false;
    private SCSRemoteConfigManager remoteConfigManager;
    private Timer retryTimer = null;

    /**
     * The Configuration constructor (no-arg constructor)
     */
    protected SCSConfiguration() {}

    /**
     * Create SCSConfiguration instance., internal constructor
     */
    SCSConfiguration(boolean loggingEnabled, boolean automaticLocationDetectionAllowed,
            Location forcedLocation, String customIdentifier) {
        this.loggingEnabled = loggingEnabled;
        this.automaticLocationDetectionAllowed = automaticLocationDetectionAllowed;
        this.forcedLocation = forcedLocation;
        this.customIdentifier = customIdentifier;
    }

    //<editor-fold desc="SETTERS AND GETTERS">

    /**
     * Is logging enabled
     */
    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public boolean isAutomaticLocationDetectionAllowed() {
        return automaticLocationDetectionAllowed;
    }

    /**
     * Whether automatic detection of the device location is allowed, default is false
     */
    public void setAutomaticLocationDetectionAllowed(boolean automaticLocationDetectionAllowed) {
        this.automaticLocationDetectionAllowed = automaticLocationDetectionAllowed;
    }

    public Location getForcedLocation() {
        return forcedLocation;
    }

    /**
     * A manually set location for the device, default is null.
     */
    public void setForcedLocation(Location forcedLocation) {
        this.forcedLocation = forcedLocation;
    }

    public String getCustomIdentifier() {
        return customIdentifier;
    }

    public void setCustomIdentifier(String customIdentifier) {
        this.customIdentifier = customIdentifier;
    }

    public String getBaseUrl() {
        // A non-null, non-empty manual URL always takes precedence over the base URL received from
        // remote configuration.
        return isUsingManualBaseUrl() ? manualBaseUrl : baseUrl;
    }

    /**
     * internally sets the manual base url
     *
     * @deprecated Use {@link #setManualBaseUrl(String)} instead.
     */
    @Deprecated
    public void setBaseUrl(String baseUrl) {
        setManualBaseUrl(baseUrl);
    }

    /**
     * Allows the ad call base url to be overriden. This setter checks if provided URL is valid with
     * {@link URLUtil#isValidUrl}.
     *
     * @param baseUrl the base url to use for ad requests. May be null.
     */
    public void setManualBaseUrl(String baseUrl) {
        // A non-null invalid URL is dropped and the previous manual URL is kept. Null clears the
        // override, so the remote base URL applies again.
        if (baseUrl != null && !(URLUtil.isValidUrl(baseUrl))) {
            // Invalid URL. Just return without doing anything.
            return;
        }

        // Valid URL or nil
        this.manualBaseUrl = baseUrl;
    }

    /**
     * Returns whether a non-empty manual base url overrides the remote configuration base url.
     */
    public boolean isUsingManualBaseUrl() {
        return (manualBaseUrl != null && manualBaseUrl.length() > 0);
    }

    public int getSiteId() {
        return siteId;
    }

    /**
     * The Site ID for your application.
     */
    void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getNetworkId() {
        return networkId;
    }

    /**
     * Set the network ID of your application.
     */
    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    /**
     * The Map of POST additional parameters for Ad Call
     */
    public Map<String, Object> getAdCallAdditionalParametersPOST() {
        // This is the stored map itself. Remote configuration replaces it with a new map, so a
        // reference obtained earlier stops reflecting later updates.
        return adCallAdditionalParametersPOST;
    }

    /**
     * The Map of GET additional parameters for Ad Call
     */
    public Map<String, String> getAdCallAdditionalParametersGET() {
        // This map object is kept across updates. Remote GET values are merged into it and keys
        // are never removed.
        return adCallAdditionalParametersGET;
    }

    /**
     * The list of iab frameworks found in the POST additional parameters
     *
     * @return null if there is no framework list or it cannot be read, otherwise the comma separated list.
     * If includeAllFrameworks is false, frameworks 1 and 2 are excluded.
     * Input example for framework list: [3,4,5,6,7,8,9]
     * Output example: 3,4,5,6,7,8,9
     * Output example if list is empty: empty string
     */
    public String getIabFrameworksIfAny(boolean includeAllFrameworks) {
        try {
            if (adCallAdditionalParametersPOST.containsKey("iabFrameworks")) {
                // Copies the list so removeAll below does not alter the stored parameters. A
                // non-list value fails the cast and a null value fails the copy; both return null
                // through the catch.
                ArrayList<Integer> frameworkList = new ArrayList<>((ArrayList) adCallAdditionalParametersPOST.get("iabFrameworks"));
                if (!includeAllFrameworks) {
                    // Exclude frameworks 1 and 2
                    frameworkList.removeAll(Arrays.asList(1, 2));
                }
                String frameworkString = frameworkList.toString();
                // Strips the brackets and spaces from List.toString, e.g. [3, 4, 5] becomes
                // "3,4,5" and an empty list becomes "".
                frameworkString = frameworkString.replace("[", "").replace("]", "").replace(" ", "");
                return frameworkString;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Same as {@link #getIabFrameworksIfAny(boolean) } with true argument.
     */
    public String getIabFrameworksIfAny() {
        return getIabFrameworksIfAny(true);
    }


    // protected methods

    @SuppressWarnings("UnusedParameters")
    @Deprecated
    protected void configureWithSiteId(Context appContext, int siteId) throws ConfigurationException {
        String urlFormatString = "https://sdk.sascdn.com/api/config/sdkVersionIdPlaceholder/siteIdPlaceholder";
        configure(appContext, siteId, new SCSRemoteConfigManager(this, urlFormatString, getQueryStringParameters()));
    }

    /**
     * Synchronized so concurrent configure calls cannot interleave. The site ID and manager are
     * stored before fetching because the fetch and its retries read them.
     */
    protected synchronized void configure(Context appContext, int siteId, SCSRemoteConfigManager remoteConfigManager) throws ConfigurationException {

        // Rejected before initSDK so nothing is initialized for an invalid site ID.
        if (siteId <= 0) {
            throw new ConfigurationException("Invalid siteID: must be > 0.");
        }
        SCSUtil.initSDK(appContext);
        // Store the site ID for later use
        this.siteId = siteId;

        this.remoteConfigManager = remoteConfigManager;

        fetchRemoteConfiguration(siteId);
    }


    public SCSIdentity getIdentity() {
        // Throws until SCSUtil.initSDK has run, which configure does.
        if (SCSUtil.getLastKnownApplicationContext() == null) {
            throw new IllegalStateException("Application context is null and was not initialized");
        }
        return new SCSIdentity(SCSUtil.getLastKnownApplicationContext(), getCustomIdentifier());
    }

    /**
     * Fetch Remote Configuration
     *
     * @deprecated keep backward compatibility
     */
    @Deprecated
    public void fetchRemoteConfiguration() {
        fetchRemoteConfiguration(0, false);
    }

    /**
     * Fetch Remote Configuration
     */
    public void fetchRemoteConfiguration(int siteId) {
        fetchRemoteConfiguration(siteId, false);
    }

    /**
     * Fetch Remote Configuration
     *
     * @param forceFetchAPINetworkCall Force the network call to get the latest configuration
     * @deprecated keep backward compatibility
     */
    @Deprecated
    public void fetchRemoteConfiguration(boolean forceFetchAPINetworkCall) {
        fetchRemoteConfiguration(0, forceFetchAPINetworkCall);
    }

    /**
     * Fetch Remote Configuration
     *
     * @param forceFetchAPINetworkCall Force the network call to get the latest configuration
     */
    public void fetchRemoteConfiguration(int siteId, boolean forceFetchAPINetworkCall) {
        // Does nothing before configure has stored a manager. The deprecated overloads pass a site
        // ID of 0.
        if (remoteConfigManager != null) {
            remoteConfigManager.fetchRemoteConfiguration(siteId, forceFetchAPINetworkCall);
        }
    }

    protected HashMap<String, String> getQueryStringParameters() {
        HashMap<String, String> params = new HashMap<>();
        params.put("siteid", String.valueOf(siteId));
        return params;
    }

    //</editor-fold>

    //<editor-fold desc="Public Methods">

    public boolean isConfigured() {
        // True once configure has stored a manager, even if no remote fetch has succeeded yet.
        return remoteConfigManager != null;
    }
    //</editor-fold>

    // called each time server-side configuration is updated with properties taken from received Config,
    // if available (base url, network Id, additional parameters...)
    // As some configuration properties may be missing or have wrong values, the optional error logger
    // is notified when such errors are found
    protected void updateConfiguration(Map<String, Object> config, Map<String, Object> metadata) {
        // With Integer.MAX_VALUE as the current version, the deprecation check can never fire. A
        // null logger means errors are not reported.
        updateConfiguration(config, metadata, null, Integer.MAX_VALUE);
    }

    protected void updateConfiguration(Map<String, Object> config, Map<String, Object> metadata, SCSRemoteConfigurationErrorRemoteLogger remoteConfigurationErrorLogger, int currentVersion) {
        // Reset on every update so a later configuration without a newer version clears the flag.
        isDeprecated = false;
        Object latestSdkVersionId = config.get("latestSDKVersionId");
        // Only an Integer value counts. For example, 3100 against a current version of 3000 marks
        // this SDK deprecated.
        if ((latestSdkVersionId instanceof Integer) && ((int) latestSdkVersionId > currentVersion)) {
            // this version is deprecated
            isDeprecated = true;
            Log.w("SCSLibrary", "[SmartAdServer] Warning: a newer version of the SDK exists!");
            Object latestSdkMessage = config.get("latestSDKMessage");
            if ((latestSdkMessage instanceof String) && !((String) latestSdkMessage).isEmpty()) {
                Log.w("SCSLibrary", "[SmartAdServer] " + latestSdkMessage);
            }
        }

        // networkId
        Object networkIdTmp = config.get("networkId");
        // A missing, non-Integer or non-positive network ID keeps the previous value. It is
        // reported as a wrong site ID error.
        if ((networkIdTmp instanceof Integer) && ((Integer) networkIdTmp > 0)) {
            networkId = (Integer) networkIdTmp;
        } else {
            // missing or invalid network Id - do not update it (keep existing one)
            if (remoteConfigurationErrorLogger != null) {
                remoteConfigurationErrorLogger.logWrongSiteIDError();
            }
        }

        // base url
        Object baseUrlTmp = config.get("adCallBaseURL");
        if (baseUrlTmp instanceof String) {
            // check that URL appears valid
            String baseUrlFromConfig = (String) baseUrlTmp;
            // An empty or invalid URL keeps the previous base URL.
            if ((baseUrlFromConfig.length() > 0) && URLUtil.isValidUrl(baseUrlFromConfig)) {
                this.baseUrl = baseUrlFromConfig;
            }

            // no error logged for invalid base url
        }

        // adCallAdditionalParameters
        Object adCallAdditionalParametersTmp = config.get("adCallAdditionalParameters");
        if (adCallAdditionalParametersTmp instanceof Map) {

            Map<?, ?> additionalParameters = (Map<?, ?>) adCallAdditionalParametersTmp;
            // potential individual format errors for each GET or POST
            try {
                Object postParamsTmp = additionalParameters.get("post");
                if (postParamsTmp instanceof Map) {
                    Map<String, Object> postParams = (Map<String, Object>) postParamsTmp;
                    // POST parameters are replaced wholesale by a copy of the received map.
                    adCallAdditionalParametersPOST = new HashMap<>(postParams);

                } else {
                    if ((remoteConfigurationErrorLogger != null) && (postParamsTmp != null)) {
                        // only log error if key was set in configuration but has wrong format
                        remoteConfigurationErrorLogger.logInvalidAdditionalParameters(SCSRemoteConfigurationErrorRemoteLogger.AdCallAdditionalParametersType.POST);
                    }
                }

            } catch (Exception ignored) {
                if (remoteConfigurationErrorLogger != null) {
                    remoteConfigurationErrorLogger.logInvalidAdditionalParameters(SCSRemoteConfigurationErrorRemoteLogger.AdCallAdditionalParametersType.POST);
                }
            }

            try {
                Object getParamsTmp = additionalParameters.get("get");
                if (getParamsTmp instanceof Map) {
                    Map<?, ?> getParams = (Map<?, ?>) getParamsTmp;
                    // verify all values are String
                    boolean allValueTypesCorrect = true;
                    for (Object k : getParams.keySet()) {
                        // a non String key fails here and is handled as a GET parameters error
                        String key = (String) k;
                        Object v = getParams.get(key);
                        if (v instanceof String) {
                            // Valid entries are merged even when other values are rejected, so one
                            // bad value does not discard the rest.
                            adCallAdditionalParametersGET.put(key, (String) v);
                        } else {
                            allValueTypesCorrect = false;
                        }
                    }

                    if (!allValueTypesCorrect) {
                        if (remoteConfigurationErrorLogger != null) {
                            // only log error if key was set in configuration but has wrong format
                            remoteConfigurationErrorLogger.logInvalidAdditionalParameters(SCSRemoteConfigurationErrorRemoteLogger.AdCallAdditionalParametersType.GET);
                        }
                    }

                } else {
                    if ((remoteConfigurationErrorLogger != null) && (getParamsTmp != null)) {
                        // only log error if key was set in configuration but has wrong format
                        remoteConfigurationErrorLogger.logInvalidAdditionalParameters(SCSRemoteConfigurationErrorRemoteLogger.AdCallAdditionalParametersType.GET);
                    }
                }

            } catch (Exception ignored) {
                if (remoteConfigurationErrorLogger != null) {
                    remoteConfigurationErrorLogger.logInvalidAdditionalParameters(SCSRemoteConfigurationErrorRemoteLogger.AdCallAdditionalParametersType.GET);
                }
            }

        } else {
            // An absent key is silent. Only a key present with a non-map value is reported, with a
            // null parameter type.
            if ((remoteConfigurationErrorLogger != null) && (adCallAdditionalParametersTmp != null)) {
                // only log error if key was set in configuration but has wrong format
                remoteConfigurationErrorLogger.logInvalidAdditionalParameters(null);
            }
        }

        SCSLog.getSharedInstance().logDebug(TAG, "configuration successful updated with networkId=" + networkId + " / baseUrl=" + baseUrl);
    }

    // equality
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SCSConfiguration)) return false;
        SCSConfiguration other = (SCSConfiguration) obj;

        // Compares the remote base URL field, not getBaseUrl(), and ignores the manual URL,
        // additional parameters and deprecation flag. hashCode uses the same fields, which keeps
        // the two consistent.
        return (loggingEnabled == other.loggingEnabled &&
                automaticLocationDetectionAllowed == other.automaticLocationDetectionAllowed &&
                (siteId == other.siteId) &&
                (networkId == other.networkId) &&
                (forcedLocation != null ? forcedLocation.equals(other.forcedLocation) : other.forcedLocation == null) &&
                (customIdentifier != null ? customIdentifier.equals(other.customIdentifier) : other.customIdentifier == null) &&
                (baseUrl != null ? baseUrl.equals(other.baseUrl) : other.baseUrl == null));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{loggingEnabled, automaticLocationDetectionAllowed, forcedLocation, customIdentifier, baseUrl, siteId, networkId});
    }

    @Override
    public void onConfigurationFetched(Map<String, Object> config, Map<String, Object> metadata) {
        updateConfiguration(config, metadata);
    }

    @Override
    public void onConfigurationFetched(SCSRemoteConfig config) {
        creativeFeedbackConfiguration = config.getCreativeFeedbackConfig();
        // A successful fetch cancels any pending retry. The reference is cleared because a
        // cancelled Timer cannot schedule again.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        retryTimer = null;
    }

    @Override
    public void onConfigurationFetchFailed(Exception e) {
        SCSLog.getSharedInstance().logError("Unable to fetch remote configuration: " + e.toString());
        // Retry in 5 seconds unless the remote configuration itself is invalid
        if (!(e instanceof SCSRemoteConfigManager.InvalidRemoteConfigException)) {
            SCSLog.getSharedInstance().logDebug(TAG, "configuration fetch failed because of a network error, retrying in 5000ms");
            // One timer is reused while failures continue. Each non-config failure schedules
            // another attempt, so retries repeat every 5000ms until a fetch succeeds.
            if (retryTimer == null) {
                retryTimer = new Timer();
            }
            retryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Retries use the current site ID and a non-forced fetch.
                    fetchRemoteConfiguration(getSiteId());
                }
            }, 5000);
        }
    }

    /**
     * Unchecked, so callers are not forced to catch it. As an inner class, each instance is tied
     * to an enclosing SCSConfiguration.
     */
    public class ConfigurationException extends RuntimeException {

        ConfigurationException(String message) {
            super(message);
        }

    }

}
