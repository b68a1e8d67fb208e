/*
 * OkHttp interceptor that appends an auth_token query parameter to each outgoing request whose URL
 * has no token or an empty one. It picks the stage or production token from string resources,
 * based on PreferenceUtils.shouldUseStage. Requests that already carry a non-empty token pass
 * through unchanged.
 */
package com.galvimex.rxmaster.service;

import android.content.Context;
import android.text.TextUtils;

import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.util.PreferenceUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MediaCenterAuthenticatorInterceptor implements Interceptor {

    private static final String PARAM_AUTH_TOKEN = "auth_token";
    private Context context;

    public MediaCenterAuthenticatorInterceptor(Context context) {
        // Holding the application context keeps the interceptor from keeping an Activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (TextUtils.isEmpty(request.url().queryParameter(PARAM_AUTH_TOKEN))) {
            return chain.proceed(buildAuthorizeRequest(request, context));
        } else {
            return chain.proceed(request);
        }
    }

    protected String getToken(Context context) {
        if (PreferenceUtils.shouldUseStage()) {
            return context.getString(R.string.mediacenter_stage_token);
        } else {
            return context.getString(R.string.mediacenter_token);
        }
    }

    private Request buildAuthorizeRequest(Request request, Context context) {
        // setQueryParameter replaces an existing empty auth_token instead of adding a second one.
        HttpUrl url = request.url().newBuilder().setQueryParameter(PARAM_AUTH_TOKEN, getToken(context)).build();
        return request.newBuilder().url(url).build();
    }

}
