/*
 * Base class for workers that turn a media-center JSON response into a result Bundle through
 * parseJson, which each subclass implements. The Context given at construction is used to read the
 * base URL and token from string resources, with stage or production values chosen by the same
 * PreferenceUtils.shouldUseStage() check, so both follow one setting. The public request hooks
 * return null or false by default, so subclasses override only what their request needs.
 */
package com.galvimex.andsportfive.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.util.AppHelper;
import com.galvimex.andsportfive.util.PreferenceUtils;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public abstract class BaseMediaCenterWorker {

    public static final String TAG = "BaseWorker";

    public static final String RESPONSE_CODE = "WORKER_RESPONSE_CODE";

    public static final int LIMIT = 25;

    /**
     * Set once in the constructor and used by every resource getter; a null context makes those
     * getters throw.
     */
    protected Context mContext;

    public BaseMediaCenterWorker(Context context) {
        super();
        mContext = context;
    }

    /**
     * Receives the raw response text and the request's parameter Bundle, and returns the Bundle
     * given back to the caller.
     */
    public abstract Bundle parseJson(String json, Bundle params);

    protected String getMediaCenterBaseUrl() {
        if (PreferenceUtils.shouldUseStage()) {
            return getMediaCenterBaseUrlStage();
        } else {
            return getMediaCenterBaseUrlProd();
        }
    }

    protected String getMediaCenterBaseUrlProd() {
        return mContext.getString(R.string.mediacenter_base_url_prod);
    }

    protected String getMediaCenterBaseUrlStage() {
        return mContext.getString(R.string.mediacenter_base_url_stage);
    }

    /**
     * The club comes from the app-wide current club, not from the request parameters.
     */
    protected String getClubId() {
        return AppHelper.getCurrentClubId();
    }

    protected String getToken() {
        if (PreferenceUtils.shouldUseStage()) {
            return getStageToken();
        } else {
            return getProdToken();
        }
    }

    protected String getProdToken() {
        return mContext.getString(R.string.mediacenter_token);
    }

    protected String getStageToken() {
        return mContext.getString(R.string.mediacenter_stage_token);
    }

    protected static final String PARAM_AUTH_TOKEN = "auth_token";

    /**
     * Used To Override the Base Url
     *
     * @return URL
     */
    public String getBaseUrl(Bundle parameters) {
        // Returning null signals that the worker does not replace the base URL.
        return null;
    }

    /**
     * Used To Override Headers
     */
    public List<Header> getHeaders(String userAgent, Bundle aParameters, List<NameValuePair> params) {
        return null;
    }

    protected boolean addNoCacheHeader() {
        return false;
    }

    /**
     * Used To Override Default Request Params
     */
    public List<NameValuePair> getParams(Bundle aParameters) {
        return null;
    }

    /**
     * Used To Directly Control the Entity of the Request Overriding this Method Cancels Params
     */
    public HttpEntity getEntity(Bundle aParameters, List<NameValuePair> aParams) {
        return null;
    }

    /**
     * Used to trust all certificates
     */
    public boolean acceptAllCertificates(Bundle aParameters) {
        return false;
    }

    // Logcat truncates long messages, so print the content in 4000-character chunks
    protected static void largeLog(String tag, String content) {
        // Example: a 9000-character string logs 4000, then 4000, then 1000 characters, one
        // recursive call per full chunk.
        if (content.length() > 4000) {
            Log.d(tag, content.substring(0, 4000));
            largeLog(tag, content.substring(4000));
        } else {
            Log.d(tag, content);
        }
    }
}
