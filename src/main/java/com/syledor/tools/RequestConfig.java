/*
 * Immutable bundle of one request's options, set once in the constructor and read through getters
 * by the code that sends the request.
 */
package com.syledor.tools;

/** What an image request sends besides its address: the cookie, referer and request headers. */
public class RequestConfig {

    private final String url;
    private final String cookie;
    /**
     * Flags only: whether to send a content-type header and whether to ask for a compressed
     * answer; no header values are kept here.
     */
    private final boolean contentType;
    private final boolean requestZip;

    public RequestConfig(String url, String cookie, boolean contentType, boolean requestZip) {
        this.url = url;
        this.cookie = cookie;
        this.contentType = contentType;
        this.requestZip = requestZip;
    }

    /** The page the request comes from, sent as its Referer. */
    public String getUrl() {
        return url;
    }

    public String getCookie() {
        return cookie;
    }

    public boolean isContentType() {
        return contentType;
    }

    public boolean isRequestZip() {
        return requestZip;
    }
}
