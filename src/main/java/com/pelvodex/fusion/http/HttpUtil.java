/*
 * Performs a blocking HTTP GET and returns the response body as text, or null if anything fails.
 */
package com.pelvodex.fusion.http;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    public static String executeHttpGet(String urlStr) {
        HttpURLConnection conn = null;
        InputStreamReader is = null;
        String result = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Only the read timeout is set, at five seconds; the connect timeout keeps its
            // default.
            conn.setReadTimeout(5000);
            is = new InputStreamReader(conn.getInputStream());
            // 将返回的输入流转换成字符串
            BufferedReader bufferedReader = new BufferedReader(is);
            StringBuffer sbf = new StringBuffer();
            String line = null;
            // readLine drops line breaks, so lines are joined with no separator: a body "a\nb"
            // returns "ab".
            while ((line = bufferedReader.readLine()) != null) {
                sbf.append(line);
            }

            result = sbf.toString();

        } catch (Exception e) {

            // Any exception, such as a bad URL, a timeout or an error status making getInputStream
            // throw, leaves result null.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
