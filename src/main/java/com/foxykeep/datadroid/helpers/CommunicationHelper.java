/*
 * Builds and sends HTTP requests through HttpURLConnection, taking bodies and extra headers as
 * Apache HttpEntity and Header objects. The public request methods open the connection in one of
 * three ways: with the cached user agent, with an empty one, or with the platform's default SSL
 * socket factory. They can also install a persistent cookie store as the process-wide cookie
 * handler. The private request then adds headers, Basic credentials and the body, and wraps the
 * connection in a URLConnectionResponse. Timeouts and the user agent are cached in static fields
 * on first use, and request failures surface as ApiException.
 */
package com.foxykeep.datadroid.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.foxykeep.datadroid.R;
import com.foxykeep.datadroid.cookies.LogoutInterface;
import com.foxykeep.datadroid.cookies.PersistentHttpCookieStore;


import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper to communicate with the API
 * 
 */
public class CommunicationHelper {

    public static final String TAG = "CommunicationHelper";
    public static final String CODE = "code";
    public static final String ERROR = "error";

    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_LENGTH = "Content-Length";

    public static final String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";

    protected static final String UTF_8 = "UTF-8";

    /**
     * Filled by the first getHttpURLConnection call. While it is empty, each such call fetches it
     * again and reinstalls the response cache.
     */
    protected static String mUserAgent;

    protected static final String PROBLEM_COMMUNICATING_WITH_API = "Problem communicating with API";

    public static final String GET_STRING = "GET";
    public static final String POST_STRING = "POST";
    public static final String PUT_STRING = "PUT";
    public static final String DELETE_STRING = "DELETE";

    /**
     * -1 means not yet read. The first getter call loads the value from integer resources and
     * keeps it for the rest of the process, so later resource changes are not seen.
     */
    public static int sConnectTimeout = -1;
    public static int sReadTimeout = -1;

    public enum REQUEST_TYPE {
        POST(POST_STRING),
        GET(GET_STRING),
        PUT(PUT_STRING),
        DELETE(DELETE_STRING);

        /**
         * The HTTP method string handed to setRequestMethod.
         */
        public String type;

        REQUEST_TYPE(String type) {
            this.type = type;
        }
    }

    
    public static int getReadTimeout(Context context) {
        if (sReadTimeout == -1) {
            sReadTimeout = context.getResources().getInteger(R.integer.datadroid_read_timeout);
        }

        return sReadTimeout;
    }

    public static int getConnectTimeout(Context context) {
        if (sConnectTimeout == -1) {
            sConnectTimeout = context.getResources().getInteger(R.integer.datadroid_connect_timeout);
        }

        return sConnectTimeout;
    }

    /**
     * Enable the HTTP response cache if it is available
     */
    private static void enableHttpResponseCache(Context context) {
        try {
            // install is looked up and invoked by reflection, so where HttpResponseCache is absent
            // the lookup throws and is only logged. The cache gets 10 * 1024 * 1024 = 10485760
            // bytes in the "http" folder of the cache directory.
            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
            File httpCacheDir = new File(context.getCacheDir(), "http");
            Class.forName("android.net.http.HttpResponseCache")
                    .getMethod("install", File.class, long.class)
                    .invoke(null, httpCacheDir, httpCacheSize);
        } catch (Exception httpResponseCacheNotAvailable) {
            String message = httpResponseCacheNotAvailable.getMessage();
            if (!TextUtils.isEmpty(message)) {
                Log.e(TAG, message);
            }
        }
    }

    /**
     * Get an HTTP url connection on the url given
     */
    public static HttpURLConnection getHttpURLConnection(Context context, String urlString, REQUEST_TYPE type)
            throws IOException {
        URL url = new URL(urlString);
        // The empty check doubles as a first-call check, so the user agent and the response cache
        // are set up together.
        if (TextUtils.isEmpty(mUserAgent)) {
            mUserAgent = Util.getUserAgent(context);
            enableHttpResponseCache(context);
        }
        HttpURLConnection result = (HttpURLConnection) url.openConnection();
        result.setRequestMethod(type.type);
        result.setConnectTimeout(getConnectTimeout(context));
        result.setReadTimeout(getReadTimeout(context));
        // addCommonHeader reads mUserAgent, so it must run after the lazy fill above.
        addCommonHeader(result);
        return result;
    }

    /**
     * Get an HTTP url connection without user agent on the url given
     */
    public static HttpURLConnection getHttpURLConnectionWithoutUserAgent(Context context, String urlString, REQUEST_TYPE type)
            throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection result = (HttpURLConnection) url.openConnection();
        result.setRequestMethod(type.type);
        result.setConnectTimeout(getConnectTimeout(context));
        result.setReadTimeout(getReadTimeout(context));
        // The User-Agent property is set to an empty value instead of the cached agent.
        result.setRequestProperty("User-Agent", "");
        return result;
    }

    /**
     * Get an HTTPS url connection on the url given, with the platform's default
     * SSLSocketFactory
     */
    public static HttpURLConnection getHttpURLConnectionNoCertificate(Context context,
            String urlString,
            REQUEST_TYPE type) throws IOException {
        HttpURLConnection result = getHttpURLConnection(context, urlString, type);
        // Only HTTPS connections get the default SSLContext's socket factory; plain HTTP
        // connections are returned as they are. NoSuchAlgorithmException is wrapped in IOException
        // to fit the method's declared exception.
        if (result != null && result instanceof HttpsURLConnection) {
            try {
                ((HttpsURLConnection) result).setSSLSocketFactory(
                        SSLContext.getDefault().getSocketFactory());
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
        }
        return result;
    }


    private static void setCookieStore(Context context) {
        PersistentHttpCookieStore cookieStore = PersistentHttpCookieStore.getInstance(context);
        // ACCEPT_ORIGINAL_SERVER accepts only cookies whose domain matches the server that sent
        // them. Each call creates a new manager over the same singleton store.
        // CookieHandler.setDefault is process-wide, so every later HttpURLConnection uses this
        // handler, not just this request.
        CookieManager manager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        CookieHandler.setDefault(manager);
    }

    /**
     * Base method to request the API
     */
    public static URLConnectionResponse request(Context context, String url,
            CommunicationHelper.REQUEST_TYPE type,
            List<Header> headers,
            HttpEntity entity,
            String user,
            String password,
            boolean trustCertificate,
            boolean manageCookie) throws ApiException {


        try {
            if(manageCookie) {
                setCookieStore(context);
            }

            HttpURLConnection urlConnection;
            // trustCertificate chooses the connection that gets the default SSL socket factory.
            // Both branches add the cached user agent.
            if (trustCertificate) {
                urlConnection = getHttpURLConnectionNoCertificate(context, url, type);
            } else {
                urlConnection = getHttpURLConnection(context, url, type);
            }
            return request(urlConnection, headers, entity, user, password);

        } catch (Exception e) {
            // Any failure, including an ApiException from the inner request, is wrapped again with
            // the same message, so callers handle a single type.
            throw new ApiException(PROBLEM_COMMUNICATING_WITH_API, e);
        }
    }

    /**
     * Base method to request the API
     */
    public static URLConnectionResponse requestWithOutUserAgent(Context context, String url,
            CommunicationHelper.REQUEST_TYPE type,
            List<Header> headers,
            HttpEntity entity,
            String user,
            String password,
            boolean trustCertificate,
            boolean manageCookie) throws ApiException {


        try  {


            HttpURLConnection urlConnection =  getHttpURLConnectionWithoutUserAgent(context, url, type);
            if(manageCookie) {
                setCookieStore(context);
            }

            return request(urlConnection, headers, entity, user, password);

        } catch (Exception e) {
            throw new ApiException(PROBLEM_COMMUNICATING_WITH_API, e);
        }
    }

    /**
     * Base method to request the API
     */
    private static URLConnectionResponse request(HttpURLConnection urlConnection,
            List<Header> headers,
            HttpEntity entity,
            String user,
            String password) throws ApiException {


        try {

            // Only header names are logged, not their values.
            if (headers != null) {
                for (Header header : headers) {
                    Log.i(TAG, "communicationHelper header=" + header.getName());
                    addHeader(urlConnection, header);
                }
            }
            // Credentials are added only when both parts are non-empty. For example, user "a" and
            // password "b" give "a:b", which encodes to "YTpi" and produces the header
            // "Authorization: Basic YTpi". NO_WRAP keeps line breaks out of the header value.
            if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
                String credentials = user + SEPARATOR + password;
                String base64EncodedCredentials = Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                urlConnection.setRequestProperty(AUTHORIZATION, BASIC + base64EncodedCredentials);
            }

            // Building the curl log line is best-effort, and any failure in it is swallowed, so
            // logging never stops the request.
            try {
                byte[] bytesEntity = entity == null ? null : EntityUtils.toByteArray(entity);
                String curlRequest = toCurlRequest(urlConnection, bytesEntity);
                Log.d("curlRequest", curlRequest);
            } catch (Exception e) {
                //do nothing
            }

            // The body is written after every header is set, because request properties can no
            // longer be changed once the output stream has been opened.
            if (entity != null) {
                addEntity(urlConnection, entity);
            }
            // Reading the header fields makes the connection send the request and read the
            // response headers before the response wrapper is built.
            Log.i(TAG, "communicHelper urlConnection method = " + urlConnection.getRequestMethod() + " conn =" + urlConnection + " headers="
                    + urlConnection.getHeaderFields().entrySet());

            return new URLConnectionResponse(urlConnection);

        } catch (Exception e) {
            throw new ApiException(PROBLEM_COMMUNICATING_WITH_API, e);
        }
    }

    /**
     * Renders the connection as a curl command for logging. It writes the method, each request
     * property as -H, and the body as -d with double quotes escaped, then the quoted URL and a
     * fixed JSON Content-Type. For example, a GET carrying "Accept: text/plain" gives: curl -D -
     * -X GET  -H "Accept: text/plain"  "<url>" -H "Content-Type: application/json".
     */
    public static String toCurlRequest(HttpURLConnection urlConnection, byte[] entity) {
        StringBuilder result = new StringBuilder("curl -D - -X ").append(urlConnection.getRequestMethod()).append("  ");

        for (Map.Entry<String, List<String>> header : urlConnection.getRequestProperties().entrySet()) {
            result.append("-H \"").append(header.getKey()).append(":");
            // Credentials are not written out
            if (AUTHORIZATION.equalsIgnoreCase(header.getKey())) {
                // The Authorization value is masked, whatever its scheme.
                result.append(" ***");
            } else {
                for (String value : header.getValue()) {
                    result.append(" ").append(value);
                }
            }
            result.append("\"  ");

        }
        if (entity != null) {
            // The body bytes are decoded with the platform default charset, only for display.
            String requestStr = new String(entity);
            result.append("-d \"").append(requestStr.replace("\"","\\\"")).append("\"  ");
        }
        result.append("\"").append(urlConnection.getURL()).append("\" -H \"Content-Type: application/json\"");
        return result.toString();
    }

    /**
     * add the header to the urlConnection
     */
    public static void addHeader(HttpURLConnection conn, Header header) {
        // A null header is skipped, so an entity with no content encoding or no content type adds
        // nothing for that field.
        if (header != null) {
            conn.setRequestProperty(header.getName(), header.getValue());
        }
    }

    /**
     * set the entity inside the request
     */
    public static void addEntity(HttpURLConnection conn, HttpEntity entity) throws IOException {
        conn.setDoInput(true);
        conn.setDoOutput(true);
        addHeader(conn, entity.getContentEncoding());
        addHeader(conn, entity.getContentType());
        // Content-Length is whatever length the entity reports.
        conn.setRequestProperty(CommunicationHelper.CONTENT_LENGTH, String.valueOf(entity.getContentLength()));
        OutputStream out = null;
        try {
            out = conn.getOutputStream();
            // A write failure propagates as IOException, while a failure on close is ignored.
            entity.writeTo(out);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    //do nothing
                }
            }
        }
    }

    /**
     * Method that convert the nameValuePairList to entity.
     * <p>
     * Note that this will only work for url encoded entities.
     */
    public static HttpEntity getEntity(List<NameValuePair> nameValuePairList) {
        // A null list gives a null entity. A failure to encode as UTF-8 is logged and also gives
        // null.
        if (nameValuePairList != null) {
            try {
                return new UrlEncodedFormEntity(nameValuePairList, UTF_8);
            } catch (UnsupportedEncodingException e) {
                Log.i(TAG, "commError");
                Log.e(TAG, e.getMessage());
            }
        }
        return null;

    }

    /**
     * Method that convert the nameValuePairList to entity as multipart/form-data
     */

    public static HttpEntity getMultipartEntity(List<NameValuePair> nameValuePairList) {

        if (nameValuePairList != null) {

            MultipartEntity multipartContent;
            multipartContent =  new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                    Charset.forName(UTF_8));
            for (int i = 0; i < nameValuePairList.size(); i++) {
                // A part that fails is logged and left out; the entity is still returned with the
                // remaining parts.
                try {
                    multipartContent.addPart(nameValuePairList.get(i).getName(), new StringBody(nameValuePairList.get(i).getValue(),
                            Charset.forName(UTF_8)));
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return multipartContent;
        } else {
            return null;
        }

    }

    public static HttpEntity getMultipartEntity(String extraKey,
            File file,
            List<NameValuePair> nameValuePairList) {

        MultipartEntity multipartContent;
        multipartContent =  new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                Charset.forName(UTF_8));

        // The file part is added first under extraKey, followed by the text fields. A null or
        // empty list yields a file-only entity.
        FileBody filebody = new FileBody(file);
        multipartContent.addPart(extraKey, filebody);

        if (nameValuePairList != null && nameValuePairList.size() > 0) {
            for (NameValuePair item: nameValuePairList) {
                try {
                    multipartContent.addPart(item.getName(), new StringBody(item.getValue(),
                            Charset.forName(UTF_8)));
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return multipartContent;
    }

    public static void addCommonHeader(HttpURLConnection conn) {
        // Copies mUserAgent as it stands at call time.
        conn.setRequestProperty("User-Agent", mUserAgent);
    }

    /**
     * Checked wrapper that request methods use for every communication failure, keeping the
     * original exception as its cause.
     */
    public static class ApiException extends Exception {

        private static final long serialVersionUID = 2634965317546922019L;

        public ApiException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public ApiException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static final String HOST = "host";
    public static final String AUTHORIZATION = "Authorization";
    public static final String BASIC = "Basic ";
    public static final String SEPARATOR = ":";
    public static final String USER_AGENT = "User-Agent";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    private static final String DEFAULT_MEDIA_TYPE = "application/octet-stream";

    public static boolean manageError(Context context, String jsonResult) {
        // The substring test is a cheap filter, so only text containing "error" is parsed as JSON.
        if (jsonResult != null && jsonResult.contains(CommunicationHelper.ERROR)) {
            // it may is an error
            try {
                // Reads the integer at path error then code. For example, {"error":{"code":1005}}
                // yields 1005.
                int errorCode = DataUtil.manageInt(new JSONObject(jsonResult), new String[] { CommunicationHelper.ERROR, CODE });
                // The method returns true for these two codes whether or not the application
                // implements LogoutInterface. Other codes, and JSON that fails to parse, return
                // false.
                if (errorCode == 5 || errorCode == 1005) {
                    // Error codes that log the user out
                    if (context.getApplicationContext() instanceof LogoutInterface) {
                        LogoutInterface app = (LogoutInterface)context.getApplicationContext();
                        app.userLoggedOut();
                    }
                    return true;
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return false;
    }


}
