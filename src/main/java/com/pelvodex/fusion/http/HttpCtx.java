/*
 * Mutable request settings read once by NafHttp.access; a new instance means a GET with 15000 ms
 * limits.
 */
package com.pelvodex.fusion.http;

/**
 * Settings of one NafHttp request: method and connect/read timeouts in milliseconds.
 */
public class HttpCtx {
    private HttpMode httpMode = HttpMode.Get;
    /**
     * Connect timeout, given to setConnectTimeout; in HttpURLConnection 0 means wait without
     * limit.
     */
    private int timeout = 15000;
    private int readTimeout = 15000;

    public HttpMode getHttpMode() {
        return httpMode;
    }

    public void setHttpMode(HttpMode httpMode) {
        this.httpMode = httpMode;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
