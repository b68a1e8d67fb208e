/*
 * Immutable record of one cached response: its URL, its body text and its Last-Modified header
 * value.
 */
package com.galvimex.signretrofit.cache.model;

import android.text.TextUtils;

public class NetcoCacheData {
    private final String url;
    private final String content;
    private final String lastModified;

    public NetcoCacheData(String url, String content, String lastModified) {
        super();

        this.url = url;
        this.content = content;
        this.lastModified = lastModified;
    }

    public boolean isValid() {
        // Valid means a non-null URL and non-empty content, which DbUtils.saveCacheData requires
        // before storing.
        return this.url != null && !TextUtils.isEmpty(this.content);
    }

    public String getUrl() {
        return this.url;
    }

    public String getLastModified() {
        return this.lastModified;
    }

    public String getContent() {
        // Null content reads as an empty string.
        return this.content != null ? this.content : "";
    }
}
