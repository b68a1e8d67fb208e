/*
 * An OkHttp interceptor that logs each outgoing request as a curl command and, once the chain
 * returns, logs a one-line summary of the response to Android's debug log. Builder fixes the
 * behaviour: base logging gates both log lines, and two more flags add the response headers and
 * the response body text. The response is passed back unchanged. Reading the body only buffers it
 * and then decodes a clone, so whoever reads the response later still gets every byte.
 */
package com.galvimex.signretrofit;

import android.text.TextUtils;
import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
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
import okio.BufferedSource;

public class NetcoCurlInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String APPLICATION_JSON = "application/json";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";
    private static final String TAG = "NetcoCurlInterceptor";

    private static final String SEPARATOR = "  |  ";

    /**
     * When false, both requestToCurl and respToLog return at once.
     */
    private boolean isBaseLogging;
    private boolean isShowRespBody;
    private boolean isShowRespHeader;

    /**
     * Extra curl flags put right after "curl -v "; null adds nothing.
     */
    private String mCurlOptions;

    private NetcoCurlInterceptor(final Builder builder) {
        mCurlOptions = builder.mCurlOptions;
        isBaseLogging = builder.enableLogging;
        isShowRespBody = builder.enableResponseBody;
        isShowRespHeader = builder.enableResponseHeader;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        requestToCurl(request);
        // The timer starts after the curl line is logged, so tookMs covers only the rest of the
        // chain and the network.
        final long startNs = System.nanoTime();
        final Response response = chain.proceed(request);
        respToLog(response, startNs);
        return response;
    }

    private void respToLog(Response response, long startNs) throws IOException {
        if (!isBaseLogging) {
            return;
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // contentLength is -1 when the length is not known in advance, and this is printed as
        // "unknown-length".
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";

        StringBuilder builder = new StringBuilder();
        builder.append(response.code())
                .append(SEPARATOR)
                .append(response.message())
                .append(SEPARATOR)
                .append(response.request().url());
        // headers
        if (isShowRespHeader) {
            Headers headers = response.headers();
            if (headers != null && headers.size() > 0) {
                builder.append(SEPARATOR)
                        .append(headers.toMultimap().toString());
            }
        }
        builder.append(SEPARATOR)
                .append(tookMs)
                .append("ms");
        // body
        if (!isShowRespBody) {
            builder.append(SEPARATOR)
                    .append(bodySize)
                    .append(" body.");
        } else if (bodyEncoded(response.headers())) {
            builder.append(SEPARATOR)
                    .append("encoded body omitted.");
        } else {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // Decoding a clone of this buffer leaves the buffered bytes in place for the caller to
            // read.
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // The Content-Type charset parameter is used when present, with UTF-8 as the
                    // fallback.
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    // The line built so far, with status, URL and timing, is still logged before
                    // returning.
                    Log.d(TAG, builder.append(SEPARATOR).append("couldn't decode the response body; charset is likely malformed.").toString());
                    return;
                }
            }

            if (!isPlaintext(buffer)) {
                Log.d(TAG, builder.append(SEPARATOR)
                        .append("binary ")
                        .append(buffer.size())
                        .append("-byte body omitted.")
                        .toString());
                return;
            }

            builder.append(SEPARATOR)
                    .append(buffer.size())
                    .append("-byte body");
            // A declared length of 0 skips the text, while an unknown length (-1) still prints it.
            if (contentLength != 0) {
                builder.append(SEPARATOR)
                        .append(buffer.clone().readString(charset));
            }
            builder.append(".");

        }
        Log.d(TAG, builder.toString());
    }

    /**
     * A heuristic that reads at most 16 code points from the first 64 bytes. Any control character
     * other than whitespace means binary: tab and newline pass, NUL fails. A UTF-8 sequence cut
     * short raises EOFException and is also treated as binary.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    return true;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Any encoding other than identity, such as gzip, means the bytes are compressed and would not
     * read as text.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private void requestToCurl(final Request request) {
        if (!isBaseLogging) {
            return;
        }
        // The -v makes curl verbose when the logged command is rerun.
        final StringBuilder builder = new StringBuilder("curl -v ");
        if (mCurlOptions != null) {
            builder.append(mCurlOptions).append(" ");
        }
        builder.append("-X ").append(request.method()).append("  ");
        builder.append("\"").append(request.url()).append("\"").append("  ");

        // The multimap holds each header name once, so all of its values go into one -H, separated
        // by spaces.
        for (Map.Entry<String, List<String>> entry : request.headers().toMultimap().entrySet()) {
            builder.append("-H \"").append(entry.getKey()).append(":");
            for (String value : entry.getValue()) {
                builder.append(" ").append(value);
            }
            builder.append("\" ");
        }

        final RequestBody body = request.body();
        if (body != null) {
            // Content-Type is taken from the body, because it may not be among the request headers
            // yet.
            if (body.contentType() != null) {
                builder.append(" -H \"Content-Type: ").append(body.contentType().toString()).append("\" ");
            }
        }

        // Only non-multipart POST, PUT and PATCH bodies come back, and a null or empty body adds
        // no -d.
        String postBody = extractPostBody(request);
        if (!TextUtils.isEmpty(postBody)) {
            if (isApplicationJson(request)) {
                // Quotes are escaped so JSON fits inside the double-quoted -d argument; {"a":1}
                // becomes {\"a\":1}.
                postBody = postBody.replace("\"", "\\\"");
            }
            builder.append("-d \"").append(postBody).append("\"");
        }
        Log.d(TAG, builder.toString());
    }

    private String extractPostBody(Request request) {
        final String method = request.method();
        if ((TextUtils.equals(method, "POST") || TextUtils.equals(method, "PUT") || TextUtils.equals(method, "PATCH")) &&
                !isMultipartFormData(request)) {
            // The body is written into a scratch buffer and decoded as UTF-8. If writing fails,
            // the catch leaves the method to return null, so no -d is logged.
            final Buffer buffer = new Buffer();
            try {
                request.body().writeTo(buffer);
                return buffer.buffer().readUtf8();
            } catch (IOException e) {
            }
        }
        return null;
    }

    private boolean isMultipartFormData(Request request) {
        final RequestBody body = request.body();
        // A substring test, so a value with parameters such as a boundary still matches.
        return body != null && body.contentType() != null && body.contentType().toString().contains(MULTIPART_FORM_DATA);
    }

    private boolean isApplicationJson(Request request) {
        final RequestBody body = request.body();
        return body != null && body.contentType() != null && body.contentType().toString().contains(APPLICATION_JSON);
    }

    /**
     * Every flag defaults to false, so a builder with no setters called gives an interceptor that
     * logs nothing.
     */
    public static class Builder {

        private boolean enableLogging;
        private boolean enableResponseBody;
        private boolean enableResponseHeader;
        private boolean isSeparateContent;

        private String mCurlOptions;

        public Builder setCurlOptions(final String curlOptions) {
            mCurlOptions = curlOptions;
            return this;
        }

        public Builder enableBaseLogging(final boolean enableLogging) {
            this.enableLogging = enableLogging;
            return this;
        }

        public Builder enableResponseBody(final boolean enableResponseBody) {
            this.enableResponseBody = enableResponseBody;
            return this;
        }

        public Builder enableResponseHeader(final boolean enableResponseHeader) {
            this.enableResponseHeader = enableResponseHeader;
            return this;
        }

        public NetcoCurlInterceptor build() {
            return new NetcoCurlInterceptor(this);
        }
    }

}
