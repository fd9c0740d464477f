package com.net.http.client;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Replacement HTTP client on OkHttp: builds a POST whose body is a string. */
public final class PostStringBuilder {
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");

    private String url;
    private String content = "";
    private MediaType mediaType;
    private final Headers.Builder headers = new Headers.Builder();

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder body(String body) {
        return content(body);
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder addHeader(String name, String value) {
        headers.add(name, value);
        return this;
    }

    /** Builds the call; a URL that OkHttp can't take fails when the call runs. */
    public RequestCall build() {
        return new RequestCall(url, () -> new Request.Builder()
                .url(url)
                .headers(headers.build())
                .post(RequestBody.create(content, mediaType != null ? mediaType : TEXT))
                .build());
    }
}
