/*
 * An OkHttp interceptor that writes each outgoing request to logcat as a curl command line, then
 * writes one summary line for the response it gets back. intercept runs requestToCurl before
 * calling chain.proceed, so the request is logged even if the call then fails. It times the call
 * with System.nanoTime and passes the start time to respToLog. All output depends on the flags
 * copied from the Builder. When base logging is off, both steps do nothing and the request and
 * response pass through unchanged.
 */
package com.galvimex.rxmaster;

import android.text.TextUtils;
import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;

public class NetcoCurlInterceptor implements Interceptor {

    private static final String TAG = "NetcoCurlInterceptor";
    private static final String SEPARATOR = "  |  ";
    private static final String APPLICATION_JSON = "application/json";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private boolean isBaseLogging;

    private boolean isShowRespBody;
    private boolean isShowRespHeader;

    /**
     * Extra curl flags, put straight after "curl -v ". When null, nothing is added.
     */
    private String mCurlOptions;

    private NetcoCurlInterceptor(Builder builder) {
        this.mCurlOptions = builder.mCurlOptions;
        this.isBaseLogging = builder.enableLogging;
        this.isShowRespBody = builder.enableResponseBody;
        this.isShowRespHeader = builder.enableResponseHeader;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        requestToCurl(request);
        long startNs = System.nanoTime();
        final Response response = chain.proceed(request);
        respToLog(response, startNs);
        return response;
    }

    private void respToLog(Response response, long startNs) throws IOException {
        if (isBaseLogging) {
            // The time covers the full chain.proceed call, including any later interceptors.
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
            ResponseBody responseBody = response.body();
            long contentLength = responseBody.contentLength();
            // OkHttp reports -1 when the length is not known, so that case prints "unknown-length"
            // instead of "-1-byte".
            String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
            StringBuilder respLog = new StringBuilder();
            respLog.append(response.code());
            respLog.append(SEPARATOR);
            respLog.append(response.message());
            respLog.append(SEPARATOR);
            respLog.append(response.request().url());
            if (isShowRespHeader) {
                Headers headers = response.headers();
                if (headers != null && headers.size() > 0) {
                    respLog.append(SEPARATOR).append(headers.toMultimap().toString());
                }
            }
            respLog.append(SEPARATOR);
            respLog.append(tookMs).append("ms");
            if (!isShowRespBody) {
                respLog.append(SEPARATOR)
                        .append(bodySize)
                        .append(" body.");
            } else {
                // A body with a Content-Encoding other than identity (for example gzip) is not
                // decoded. Only a short note is logged for it.
                if (bodyEncoded(response.headers())) {
                    respLog.append(SEPARATOR).append("encoded body omitted.");
                } else {
                    BufferedSource source = responseBody.source();
                    // This pulls the whole body into the source's buffer. Reading buffer.clone()
                    // further down copies those bytes, so the caller can still read the body from
                    // the returned response.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();
                    Charset charset = UTF8;
                    MediaType contentType = responseBody.contentType();
                    if (contentType != null) {
                        try {
                            // The charset comes from the Content-Type parameter, defaulting to
                            // UTF-8. An unknown charset name logs what has been built so far with
                            // a note and stops there.
                            charset = contentType.charset(UTF8);
                        } catch (UnsupportedCharsetException e) {
                            Log.d(TAG, respLog.append(SEPARATOR).append("couldn't decode the response body; charset is likely malformed.").toString());
                            return;
                        }
                    }

                    // If the first bytes look binary, only the byte count is logged, not the
                    // content.
                    if (!isPlaintext(buffer)) {
                        Log.d(TAG, respLog.append(SEPARATOR).append("binary ").append(buffer.size()).append("-byte body omitted.").toString());
                        return;
                    }

                    respLog.append(SEPARATOR)
                            .append(buffer.size())
                            .append("-byte body");

                    // A zero Content-Length prints just the size with no text. An unknown length
                    // (-1) still prints the text.
                    if (contentLength != 0) {
                        respLog.append(SEPARATOR)
                                .append(buffer.clone().readString(charset));
                    }
                    respLog.append(".");
                }
            }
            Log.d(TAG, respLog.toString());
        }
    }

    /**
     * Decides whether a body looks like text by sampling its start. It copies at most the first 64
     * bytes into a separate buffer, so the caller's buffer is left untouched. It then decodes up
     * to 16 UTF-8 code points. A control character that is not whitespace, such as NUL, means
     * binary, while tab and newline are accepted. A prefix that ends partway through a multi-byte
     * character throws EOFException and counts as binary. An empty buffer is reported as text.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header or "identity" (in any letter case) means the body is not encoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private void requestToCurl(final Request request) {
        if (isBaseLogging) {
            final StringBuilder builder = new StringBuilder("curl -v ");
            if (mCurlOptions != null) {
                builder.append(mCurlOptions).append(" ");
            }
            builder.append("-X ");
            builder.append(request.method());
            builder.append("  \"");
            builder.append(request.url());
            builder.append("\"");
            builder.append("  ");

            String key;
            String value;
            // toMultimap groups repeated headers under one name. The inner loop joins their values
            // with spaces, so Accept=[a, b] becomes -H "Accept: a b".
            final Map<String, List<String>> headersMap = request.headers().toMultimap();
            for (final Map.Entry<String, List<String>> entry : headersMap.entrySet()) {
                key = entry.getKey();
                builder.append("-H ");
                builder.append("\"");
                builder.append(key);
                builder.append(":");
                for (final Iterator<String> it = entry.getValue().iterator(); it.hasNext(); ) {
                    value = it.next();
                    builder.append(" ");
                    builder.append(value);
                }
                builder.append("\" ");
            }

            // append RequestBody's content type
            final RequestBody body = request.body();
            // The Content-Type is taken from the body. It is added as its own -H flag, even when a
            // Content-Type header was already added above.
            if (body != null && body.contentType() != null) {
                builder.append(" -H \"")
                        .append("Content-Type: ")
                        .append(body.contentType().toString())
                        .append("\" ");
            }

            String postBody = extractPostBody(request);
            if (!TextUtils.isEmpty(postBody)) {
                // Only JSON bodies have their double quotes escaped, so that {"k":1} stays one
                // argument inside -d "...". Other body types are added unchanged.
                if (isApplicationJson(request)) {
                    postBody = postBody.replace("\"", "\\\"");
                }
                builder.append("-d \"").append(postBody).append("\"");
            }
            Log.d(TAG, builder.toString());
        }
    }

    /**
     * Returns the request body as a UTF-8 string for POST, PUT and PATCH, unless it is multipart
     * form data. It returns null for other methods or if writing the body throws IOException, and
     * then no -d flag is added. The body is written into a new Buffer, so writing it here does not
     * use up the body that is sent over the network.
     */
    private String extractPostBody(Request request) {
        String method = request.method();
        boolean hasPostBody = TextUtils.equals(method, "POST") || TextUtils.equals(method, "PUT") || TextUtils.equals(method, "PATCH");
        if (hasPostBody && !isMultipartFormData(request)) {
            BufferedSink sink = new Buffer();

            try {
                request.body().writeTo(sink);
                Buffer buffer = sink.buffer();
                return buffer.readUtf8();
            } catch (IOException ignore) {
            }
        }
        return null;
    }

    private boolean isMultipartFormData(Request request) {
        boolean result = false;
        RequestBody body = request.body();
        if (body != null && body.contentType() != null) {
            String contentType = body.contentType().toString();
            // The check uses substring matching on the full media type string, so parameters such
            // as a boundary or charset do not affect it.
            result = contentType.contains(MULTIPART_FORM_DATA);
        }
        return result;
    }

    private boolean isApplicationJson(Request request) {
        boolean result = false;
        RequestBody body = request.body();
        if (body != null && body.contentType() != null) {
            String contentType = body.contentType().toString();
            result = contentType.contains(APPLICATION_JSON);
        }
        return result;
    }


    /**
     * A fluent builder in which every flag starts as false. A built interceptor logs nothing until
     * enableBaseLogging(true) is set. The response body and header flags only take effect together
     * with base logging.
     */
    public static class Builder {
        private String mCurlOptions;
        private boolean enableLogging;
        private boolean enableResponseBody;
        private boolean enableResponseHeader;
        private boolean isSeparateContent;

        public Builder setCurlOptions(final String options) {
            this.mCurlOptions = options;
            return this;
        }

        public Builder enableBaseLogging(boolean enableLogging) {
            this.enableLogging = enableLogging;
            return this;
        }

        public Builder enableResponseBody(boolean enableResponseBody) {
            this.enableResponseBody = enableResponseBody;
            return this;
        }

        public Builder enableResponseHeader(boolean enableResponseHeader) {
            this.enableResponseHeader = enableResponseHeader;
            return this;
        }

        public NetcoCurlInterceptor build() {
            return new NetcoCurlInterceptor(this);
        }
    }
}
