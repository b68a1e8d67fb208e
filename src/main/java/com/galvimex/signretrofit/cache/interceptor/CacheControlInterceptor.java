/*
 * An OkHttp interceptor that serves GET responses from the local cache in DbUtils and stores new
 * ones there. intercept decides per request whether to bypass the cache, answer from the cache
 * alone, or call the network, optionally adding If-Modified-Since. If the network call throws, it
 * falls back to the stored body. cachingResponse stores each 200 body and substitutes the stored
 * body for other codes. Builder holds the options and registers the provider authority before an
 * interceptor exists.
 */
package com.galvimex.signretrofit.cache.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.galvimex.signretrofit.cache.DbUtils;
import com.galvimex.signretrofit.cache.db.NetcoCacheProvider;
import com.galvimex.signretrofit.cache.model.NetcoCacheData;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CacheControlInterceptor implements Interceptor {
    public static final String USE_LOCAL_CACHE = "Use-Local-Cache";
    public static final String USE_ONLY_CACHE = "Use-Only-Cache";

    protected final Context context;

    private final boolean lastModified;
    private final boolean enableLocalCache;

    protected CacheControlInterceptor(Context context, boolean lastModified, boolean enableLocalCache) {
        super();

        this.context = context;
        this.lastModified = lastModified;
        this.enableLocalCache = enableLocalCache;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Caching GET methods only
        if (!TextUtils.equals(request.method(), "GET") || proceedWithoutCaching(request)) {
            return chain.proceed(request);
        }

        String requestString = request.url().toString();
        String cacheControl = request.header("Cache-Control");

        NetcoCacheData cachedData = DbUtils.getCachedData(this.context, requestString);

        // Use-Only-Cache is checked after the bypass test, so it only matters for requests that
        // use the local cache.
        if (proceedCacheOnly(request)){
            Response onlyCachedResponse = getCachedResponse(request, cachedData);
            if (onlyCachedResponse == null) {
                throw new IOException("No cached data for " + requestString);
            }
            return onlyCachedResponse;
        } else {
            // The conditional header is added only when the caller set no Cache-Control, the
            // lastModified option is on and a stored Last-Modified exists. A 304 reply then
            // becomes the stored body in cachingResponse.
            if (TextUtils.isEmpty(cacheControl) && this.lastModified && cachedData != null && cachedData.getLastModified() != null) {
                request = request.newBuilder().addHeader("If-Modified-Since", cachedData.getLastModified()).build();
            }

            Response response;
            try {
                response = chain.proceed(request);
            } catch (Exception e) {
                // Any failure of the network call is answered with the stored body if one exists;
                // otherwise the original exception is rethrown.
                Response cachedResponse = getCachedResponse(request, cachedData);
                if (cachedResponse != null) {
                    return cachedResponse;
                } else {
                    throw e;
                }
            }

            return cachingResponse(response);
        }
    }

    protected boolean proceedWithoutCaching(Request request) throws IOException {
        String useLocalCacheValue = request.header(USE_LOCAL_CACHE);
        // The request header overrides the builder setting. An absent or empty header falls back
        // to !enableLocalCache. Otherwise only a value parseBoolean reads as true keeps caching,
        // so "false" or "yes" bypasses it.
        return TextUtils.isEmpty(useLocalCacheValue) ?
                !enableLocalCache : !Boolean.parseBoolean(useLocalCacheValue);
    }

    protected boolean proceedCacheOnly(Request request) throws IOException {
        String useLocalCacheValue = request.header(USE_ONLY_CACHE);
        return TextUtils.isEmpty(useLocalCacheValue) ? false :
                Boolean.parseBoolean(useLocalCacheValue);
    }

    protected Response cachingResponse(Response response) throws IOException {
        Request request = response.request();
        String requestString = request.url().toString();

        String content = null;
        if (response.code() == 200) {
            // string() reads the whole body and closes it, which is why a new response carrying
            // the content is built below.
            String body = response.body().string();
            String lastModified = response.header("Last-Modified");

            content = body;
            DbUtils.saveCacheData(context, new NetcoCacheData(requestString, content, lastModified));
        } else {
            NetcoCacheData cachedData = DbUtils.getCachedData(context, requestString);
            if (cachedData != null && !TextUtils.isEmpty(cachedData.getContent())) {
                content = cachedData.getContent();
            }
        }

        ResponseBody responseBody = null;
        if (content != null) {
            responseBody = ResponseBody.create(MediaType.parse("application/json"), content);
        }

        // Only the protocol and request are kept; headers are dropped and the body is always
        // application/json. With content, for example a 304 that has a stored body, the code
        // becomes 200. Without content, for example a 404 with an empty cache, the original code
        // stays and the body is null.
        Response newResponse = new Response.Builder()
                .protocol(response.protocol())
                .request(request)
                .body(responseBody)
                .message("")
                .code(TextUtils.isEmpty(content) ? response.code() : 200).build();

        return newResponse;
    }

    private Response getCachedResponse(Request request, NetcoCacheData cachedData) {
        // Missing data or an empty stored body gives null; otherwise the result is a synthetic
        // HTTP/1.1 200 with the stored text.
        if (cachedData != null && !TextUtils.isEmpty(cachedData.getContent())) {
            ResponseBody responseBody = ResponseBody.create(MediaType.parse("application/json"),
                    cachedData.getContent());

            Response response = new Response.Builder()
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .request(request)
                    .message("")
                    .body(responseBody)
                    .build();

            return response;
        }

        return null;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static class Builder {
        protected boolean lastModified = false;
        protected boolean enableLocalCache = true;

        protected final Context context;

        /**
         * Calling init here sets the provider authority before NetcoCacheContract reads it.
         */
        public Builder(Context context) {
            this.context = context;

            NetcoCacheProvider.init(this.context);
        }

        public Builder lastModifed(boolean value) {
            this.lastModified = value;
            return this;
        }

        public Builder disableLocalCache() {
            this.enableLocalCache = false;
            return this;
        }

        public CacheControlInterceptor build() {
            return new CacheControlInterceptor(this.context, this.lastModified, this.enableLocalCache);
        }
    }
}
