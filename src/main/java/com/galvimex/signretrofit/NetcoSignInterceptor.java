/*
 * An OkHttp interceptor that signs each request with a SHA-1 signature. The signature is computed
 * over the URL, the sorted query parameters, the body and the client credentials. It is added as a
 * header, together with the client id and an optional tenant id. Signing runs only when both a
 * client id and a secret key were set through Builder; otherwise the request goes on untouched.
 * Bodies that are neither JSON nor multipart are split into sorted name=value pairs, JSON bodies
 * are reduced to their own SHA-1 hash, and multipart bodies add nothing.
 */
package com.galvimex.signretrofit;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class NetcoSignInterceptor implements Interceptor {

    private static final String UTF_8 = "UTF-8";
    private static final String APPLICATION_JSON = "application/json";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    private static final String SPACE_REPLACEMENT = "%20";

    private static final String X_API_CLIENT_ID = "X-Api-Client-Id";
    private static final String X_API_TENANT_ID = "x-api-tenant-id";
    private static final String X_API_SIG = "X-Api-Sig";

    /**
     * Copied from Builder and never changed afterwards. The secret key is only used hashed inside
     * the signature and is never sent as a header.
     */
    private String mClientId;
    private String mSecretKey;
    private String mTenantId;

    private NetcoSignInterceptor(final Builder builder) {
        this.mClientId = builder.mClientId;
        this.mSecretKey = builder.mSecretKey;
        this.mTenantId = builder.mTenantId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // If either value is empty, the request carries none of the three x-api headers, not even
        // the tenant id.
        if (!TextUtils.isEmpty(mClientId) && !TextUtils.isEmpty(mSecretKey)) {
            request = processBuildAndSignRequest(request);
        }
        return chain.proceed(request);
    }

    private Request processBuildAndSignRequest(Request originalRequest) {
        // build request
        final String postBody = extractPostBody(originalRequest);
        // JSON and multipart bodies get null params. Sign then hashes the raw JSON body, or adds
        // nothing for multipart, whose postBody is null.
        final List<Pair<String, String>> postParams = !isApplicationJson(originalRequest) && !isMultipartFormData(originalRequest) ?
                extractPostParams(postBody) : null;
        final String hashedSig = sign(originalRequest.url(), postBody, postParams, mClientId, mSecretKey);

        // add x-api-headers
        Request.Builder requestBuilder = originalRequest.newBuilder();
        // Sign returns null if hashing fails. The request then goes out without X-Api-Sig but
        // still carries the client id.
        if (!TextUtils.isEmpty(hashedSig)) {
            requestBuilder.addHeader(X_API_SIG, hashedSig);
        }
        if (!TextUtils.isEmpty(mTenantId)) {
            requestBuilder.addHeader(X_API_TENANT_ID, mTenantId);
        }
        // addHeader appends, so a header with the same name already on the request stays alongside
        // this one.
        requestBuilder.addHeader(X_API_CLIENT_ID, mClientId);

        return requestBuilder.build();
    }


    private String extractPostBody(Request request) {
        final String method = request.method();
        // Bodies of other methods, such as PATCH, are not read and add nothing to the signature.
        if ((TextUtils.equals(method, "POST") || TextUtils.equals(method, "PUT")) &&
                !isMultipartFormData(request)) {
            final Buffer buffer = new Buffer();
            try {
                request.body().writeTo(buffer);
                return buffer.buffer().readUtf8();
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Calculate sig
     * 1. the url without its query, followed by "?" (or "&" if it already contains "?"),
     * then the query parameters sorted by name and url-encoded:
     * {endpoint}?{queryParameters}
     * <p/>
     * 2. add the body to the string:
     * - if there are post params, they are sorted by name and flattened:
     * {postParam1}={value1}&{postParam2}={value2}&
     * - otherwise a non-empty body is sha hashed before being added:
     * {endpoint}?{queryParameters}{body}
     * <p/>
     * 3. concat the data before doing the sha hash:
     * {endpoint}?{queryParameters}{body}@{clientId}:{sha hash of "galvimex"+secret key}
     */
    private String sign(final HttpUrl url, final String postBody, final List<Pair<String, String>> postParams, String clientId, String secretKey) {
        try {
            final Uri uri = Uri.parse(url.toString());
            final String fullUrl = uri.buildUpon().clearQuery().build().toString();
            // The "&" is chosen only if the text still contains "?" after the query has been
            // cleared.
            final String endPoint = fullUrl + (fullUrl.contains("?") ? "&" : "?");
            final String queryParams = buildQueryParams(uri);

            // inline post params or sha body
            String data = "";
            if (postParams != null && !postParams.isEmpty()) {
                data = buildPostParams(postParams);
            } else if (!TextUtils.isEmpty(postBody)) {
                // A raw body is replaced by its 40-character hex digest rather than being put in
                // directly.
                data = SHA1(postBody);
            }

            // append client data
            data = endPoint + queryParams + data +
                    "@" + clientId +
                    ":" + SHA1("galvimex" + secretKey);
            // return hashed sig
            return SHA1(data);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignore) {
        }
        return null;
    }

    private String buildQueryParams(Uri uri) throws UnsupportedEncodingException {
        // Each name comes back once, and getQueryParameter returns only its first value, so a
        // repeated parameter is signed with its first value only.
        final Set<String> queryParamNames = uri.getQueryParameterNames();
        final List<Pair<String, String>> queryParams = new ArrayList<>();
        for (String queryParamName : queryParamNames) {
            // URLEncoder turns a space into "+". A literal plus was already encoded as %2B, so
            // this replacement only touches encoded spaces.
            queryParams.add(Pair.create(queryParamName, URLEncoder.encode(uri.getQueryParameter(queryParamName), UTF_8).replaceAll("\\+", SPACE_REPLACEMENT)));
        }
        Collections.sort(queryParams, comparator);

        final StringBuilder builder = new StringBuilder();
        for (Pair<String, String> queryParam : queryParams) {
            builder.append(queryParam.first).append("=").append(queryParam.second).append("&");
        }
        return builder.toString();
    }

    /**
     * Compares by name only, using String.compareTo, so uppercase sorts before lowercase.
     * Collections.sort is stable, so pairs with equal names keep their input order.
     */
    private Comparator<Pair<String, String>> comparator = new Comparator<Pair<String, String>>() {
        @Override
        public int compare(Pair<String, String> param1, Pair<String, String> param2) {
            return param1.first.compareTo(param2.first);
        }
    };

    /**
     * Sorts the caller's list in place, on the still-encoded names. Names are then decoded but
     * values are left as they came, so b=2&a%20b=x%2By gives "a b=x%2By&b=2&".
     */
    private String buildPostParams(final List<Pair<String, String>> formBodyParams) throws UnsupportedEncodingException {
        Collections.sort(formBodyParams, comparator);
        final StringBuilder builder = new StringBuilder();
        for (Pair<String, String> formBodyParam : formBodyParams) {
            builder.append(URLDecoder.decode(formBodyParam.first, UTF_8)).append("=").append(formBodyParam.second).append("&");
        }
        return builder.toString();
    }

    /**
     * Splits on "&" and then on "=". Only the first two pieces are kept, so k=a=b gives the value
     * "a", and a piece without "=" gets an empty value. An empty body gives an empty list, which
     * sign treats like no params.
     */
    private List<Pair<String, String>> extractPostParams(final String postBody) {
        List<Pair<String, String>> formBodyParams = new ArrayList<>();
        if (!TextUtils.isEmpty(postBody)) {
            final String[] formBodyParamsArray = postBody.split("&");
            for (String formBodyParam : formBodyParamsArray) {
                final String[] bodyParam = formBodyParam.split("=");
                if (bodyParam.length > 1) {
                    formBodyParams.add(Pair.create(bodyParam[0], bodyParam[1]));
                } else {
                    formBodyParams.add(Pair.create(bodyParam[0], ""));
                }
            }
        }
        return formBodyParams;
    }

    private boolean isMultipartFormData(Request request) {
        final RequestBody body = request.body();
        return body != null && body.contentType() != null && body.contentType().toString().contains(MULTIPART_FORM_DATA);
    }

    private boolean isApplicationJson(Request request) {
        final RequestBody body = request.body();
        return body != null && body.contentType() != null && body.contentType().toString().contains(APPLICATION_JSON);
    }

    /**
     * Hashes the UTF-8 bytes of the text and returns 40 lowercase hex characters.
     */
    private String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final MessageDigest messageDigest;
        messageDigest = MessageDigest.getInstance("SHA-1");
        messageDigest.update(text.getBytes(UTF_8));
        return convertToHex(messageDigest.digest());
    }

    private String convertToHex(byte[] data) {
        final StringBuilder buf = new StringBuilder(2 * data.length);
        for (final byte b : data) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two, including any
            // leading zero: byte 0x0a becomes 0x10a, then "10a", then "0a".
            buf.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        return buf.toString();
    }

    /**
     * Each setter overwrites the previous value, so the last call wins, whether it passed a string
     * or a resource id.
     */
    public static class Builder {

        private String mClientId;
        private String mSecretKey;
        private String mTenantId;

        /**
         * Used only by the resource-id overloads to look up their strings.
         */
        private Context mContext;

        public Builder(final Context context) {
            mContext = context;
        }

        public Builder setClientId(final String clientId) {
            mClientId = clientId;
            return this;
        }

        public Builder setClientId(final int clientIdResId) {
            return setClientId(mContext.getString(clientIdResId));
        }

        public Builder setSecretKey(final String secretKey) {
            mSecretKey = secretKey;
            return this;
        }

        public Builder setSecretKey(final int secretKeyId) {
            return setSecretKey(mContext.getString(secretKeyId));
        }

        public Builder setTenantId(final String tenantId) {
            mTenantId = tenantId;
            return this;
        }

        public Builder setTenantId(final int tenantIdResId) {
            return setTenantId(mContext.getString(tenantIdResId));
        }

        public NetcoSignInterceptor build() {
            return new NetcoSignInterceptor(this);
        }

    }
}
