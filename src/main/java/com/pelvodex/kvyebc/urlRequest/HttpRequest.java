/*
 * Wraps NafHttp for form-style GET and POST calls with connect and read timeouts of 15000. The map
 * overloads URL-encode values into a key=value&... string through prepareUrl and delegate to the
 * string overloads. The typed overloads parse the returned text with Gson into the given class.
 * Each call returns the response body, and an empty string stands for both an empty body and a
 * failed or throwing request.
 */
package com.pelvodex.kvyebc.urlRequest;

import com.pelvodex.fusion.http.HttpCtx;
import com.pelvodex.fusion.http.HttpMode;
import com.pelvodex.fusion.http.NafHttp;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {

    public String get(String urlString, String params) {
        String content = "";
        try {
            // NafHttp receives the query string separately; the URL and parameters are joined here
            // only for the log line.
            NafHttp http = new NafHttp(urlString, params);
            HttpCtx hctx = new HttpCtx();
            hctx.setHttpMode(HttpMode.Get);
            hctx.setReadTimeout(15000);
            hctx.setTimeout(15000);
            FLogger.d("fusion_sdk", "try connect :" + urlString + "?" + params);
            http.access(hctx);
            if (http.isSucceed()) {
                content = http.getHtml();
                FLogger.d("fusion_sdk",
                        "connect success  call back content:" + content);
            } else {
                FLogger.d("fusion_sdk", "connect fail" + http.getHttpStatus().getCode());
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        return content;
    }

    public String get(String urlString, Map<String, String> maps) {
        String urlParams = prepareUrl(maps);
        return get(urlString, urlParams);
    }

    public <T> T get(String url, Map<String, String> parameters,
                     Class<T> classOfT) {
        String repStr = get(url, parameters);
        return GsonUtil.GsonToBean(repStr, classOfT);
    }

    public String post(String urlString, Map<String, String> map) {

        // The cast on null selects the headers overload; an uncast null would also match the Class
        // overload and be ambiguous.
        return post(urlString, map, (Map<String, String>) null);
    }

    public String post(String urlString, Map<String, String> map, Map<String, String> headers) {
        String urlParams = prepareUrl(map);
        return post(urlString, urlParams, headers);
    }

    public <T> T post(String urlString, Map<String, String> map,
                      Class<T> classOfT) {
        String repStr = post(urlString, map);
        return GsonUtil.GsonToBean(repStr, classOfT);
    }


    /**
     * Caller headers are added after the fixed form Content-Type header.
     */
    public String post(String urlString, String params, Map<String, String> headers) {
        String content = "";
        try {
            NafHttp http = new NafHttp(urlString, params);
            HttpCtx hctx = new HttpCtx();
            hctx.setHttpMode(HttpMode.Post);
            hctx.setTimeout(15000);
            hctx.setReadTimeout(15000);
            http.addHeader("Content-Type", "application/x-www-form-urlencoded");
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    http.addHeader(entry.getKey(), entry.getValue());
                }
            }
            FLogger.d("fusion_sdk", "ready to visit:\n" + urlString + "&" + params);
            http.access(hctx);
            if (http.isSucceed()) {
                content = http.getHtml();
                FLogger.d("fusion_sdk", urlString + " return to content:\n" + content);
            } else {
                FLogger.d("fusion_sdk",
                        urlString + " access failed " + http.getHttpStatus().getCode());
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        return content;
    }


    /**
     * Keys are appended as given and only values are URL-encoded; String.valueOf turns a null
     * value into the text null. Pairs follow the map's iteration order. Example: a=1 and b=x y
     * give a=1&b=x+y once the trailing & is removed. A null map yields null rather than an empty
     * string.
     */
    private static String prepareUrl(Map<String, String> maps) {
        if (maps == null)
            return null;

        StringBuffer urlParams = new StringBuffer();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            try {
                urlParams.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                FLogger.Ex("fusion_sdk", e);
            }
        }
        if (urlParams.length() > 0)
            urlParams.deleteCharAt(urlParams.length() - 1);
        return urlParams.toString();
    }
}
