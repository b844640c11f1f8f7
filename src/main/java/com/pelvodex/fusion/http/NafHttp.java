/*
 * Runs one HTTP request and keeps its outcome: build it with url and params, add headers, call
 * access with an HttpCtx, then read isSucceed, getHtml and getHttpStatus. access throws nothing;
 * every failure ends as an HttpErrorType, and the connection is closed on every path.
 */
package com.pelvodex.fusion.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request over HttpURLConnection. For GET the params are appended to the url after "?";
 * for POST they are sent as the body exactly as given (no encoding is applied here).
 */
public class NafHttp {
    private final String url;
    private final String params;
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Stays false, and html stays null, unless a 2xx answer arrives; a new instance reads as
     * failed with HTTP_ERR_OTHERS.
     */
    private boolean succeed;
    private String html;
    private HttpErrorType httpStatus = HttpErrorType.HTTP_ERR_OTHERS;

    public NafHttp(String url, String params) {
        this.url = url;
        this.params = params;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Runs the request. Succeeds on a 2xx answer, whose body is then kept as text; otherwise
     * getHttpStatus tells the kind of failure.
     */
    public void access(HttpCtx ctx) {
        HttpURLConnection conn = null;
        try {
            boolean isGet = ctx.getHttpMode() == HttpMode.Get;
            String target = url;
            if (isGet && params != null && params.length() > 0) {
                target = url + (url.contains("?") ? "&" : "?") + params;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setRequestMethod(ctx.getHttpMode().toString());
            conn.setConnectTimeout(ctx.getTimeout());
            conn.setReadTimeout(ctx.getReadTimeout());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Null params send no body, but an empty string still opens the output stream;
            // setDoOutput must come before getOutputStream.
            if (!isGet && params != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(params.getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            }
            // Sends the request if it is not yet sent and waits for the status; for a code such as
            // 404 or 500 the body is never read.
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                html = readBody(conn.getInputStream());
                succeed = true;
                httpStatus = HttpErrorType.HTTP_ERR_NONE;
            } else {
                httpStatus = HttpErrorType.HTTP_ERR_OTHERS;
            }
        } catch (SocketTimeoutException e) {
            httpStatus = HttpErrorType.HTTP_ERR_TIMEOUT;
        } catch (MalformedURLException e) {
            httpStatus = HttpErrorType.HTTP_ERR_URL;
        } catch (SocketException e) {
            httpStatus = HttpErrorType.HTTP_ERR_SOCKET;
        } catch (IOException e) {
            httpStatus = HttpErrorType.HTTP_ERR_IO;
        } catch (Exception e) {
            httpStatus = HttpErrorType.HTTP_ERR_OTHERS;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public boolean isSucceed() {
        return succeed;
    }

    public String getHtml() {
        return html;
    }

    public HttpErrorType getHttpStatus() {
        return httpStatus;
    }

    /**
     * Reads in 4096-byte chunks and decodes as UTF-8 only once the stream ends, so a character
     * split across chunks stays whole; the stream is closed even when a read fails.
     */
    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
