/*
 * Blocking HTTP helpers that read a whole response body as a UTF-8 string. Each returns the
 * response code, or -1 when it fails before a code is read. The body or the caught exception goes
 * back through the ReferenceType passed in. Any code other than 200 becomes an exception, so the
 * body is set only on success. The Host variants can set a Host header, which the static block
 * allows, and POST bodies are form-encoded text built by prepareParam.
 */
package cn.pelvodex.eiyehd.support.http;

import android.text.TextUtils;
import android.util.Base64;

import cn.pelvodex.eiyehd.util.Logger;

import com.pelvodex.kvyebc.primary.PolymerChannelSdkInit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NetWorkUtils {
    /**
     * Plain GET that sends an empty referer. The timeout covers only connecting, in milliseconds,
     * and no read timeout is set. On a non-200 reply the code is still returned; for a 404 the
     * exception in outVal reads "net error:404".
     */
    public static int httpGetRequest(String inUrl, ReferenceType<String> outVal, int timeout) {
        // Stays -1 if parsing the URL, connecting or reading the code throws.
        int resultCode = -1;
        URL url;
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            url = new URL(inUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestProperty("referer",
                    "");
            urlConn.setRequestMethod("GET");
            urlConn.setConnectTimeout(timeout);
            urlConn.setDoInput(true);
            urlConn.setDoOutput(false);
            urlConn.setUseCaches(false);
            urlConn.connect();
            resultCode = urlConn.getResponseCode();
            // Throwing here routes error replies into the catch block, so the caller gets both the
            // code and an exception, and no body is read.
            if (resultCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("net error:" + resultCode);
            }
            inputStream = urlConn.getInputStream();

            baos = new ByteArrayOutputStream();
            byte[] temp = new byte[2048];
            int count = 0;
            // read returns -1 at end of stream, so looping while the count is above zero collects
            // the body in 2048-byte chunks.
            while ((count = inputStream.read(temp)) > 0) {
                baos.write(temp, 0, count);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            String result = new String(baos.toByteArray(), "UTF-8");
            if (outVal != null) {
                outVal.value = result;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The exception is kept for the caller. resultCode is not reset, so a failure while
            // reading the body still returns 200.
            if (outVal != null) {
                outVal.exception = e;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultCode;
    }

    /**
     * The same GET as httpGetRequest, plus a Charset header, a referer Base64-decoded from a value
     * held elsewhere and an optional Host header. It also disconnects the connection at the end.
     */
    public static int httpGetHostRequest(String inUrl, boolean isUseHost, String host, ReferenceType<String> outVal, int timeout) {
        int resultCode = -1;
        URL url;
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            url = new URL(inUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestProperty("Charset", "UTF-8");
            urlConn.setRequestProperty("referer",
                    new String(Base64.decode(new String(PolymerChannelSdkInit.urlChar), Base64.DEFAULT)));
            // The Host header is set only when asked for and host is non-empty. Callers passing
            // false or an empty string get the Host derived from the URL.
            if (isUseHost && !TextUtils.isEmpty(host)) {
                urlConn.setRequestProperty("Host", host);
            }

            urlConn.setRequestMethod("GET");
            urlConn.setConnectTimeout(timeout);
            urlConn.setDoInput(true);// 表示从服务器获取数据
            urlConn.setDoOutput(false);// 表示向服务器写数据
            urlConn.setUseCaches(false);
            urlConn.connect();
            resultCode = urlConn.getResponseCode();
            if (resultCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("net error:" + resultCode);
            }
            inputStream = urlConn.getInputStream();

            baos = new ByteArrayOutputStream();
            byte[] temp = new byte[2048];
            int count = 0;
            while ((count = inputStream.read(temp)) > 0) {
                baos.write(temp, 0, count);
            }
            String result = new String(baos.toByteArray(), "UTF-8");
            if (outVal != null) {
                outVal.value = result;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (outVal != null) {
                outVal.exception = e;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after both streams are closed and releases the connection on failure as well as
            // success.
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return resultCode;
    }

    /**
     * Form POST. prepareParam encodes data, the URL and the parameters are logged, and the bytes
     * are written as the request body before the response is read. The headers match
     * httpGetHostRequest, plus a form content type and a JSON accept type.
     */
    public static int httpPostRequest(String inUrl, Map<String, Object> data, ReferenceType<String> outVal, int timeout) {
        int resultCode = -1;
        URL url;
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            url = new URL(inUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestProperty("Charset", "UTF-8");
            urlConn.setRequestProperty("referer",
                    new String(Base64.decode(new String(PolymerChannelSdkInit.urlChar), Base64.DEFAULT)));
            // 输入类型
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // 接受类型
            urlConn.setRequestProperty("Accept", "application/json");


            urlConn.setConnectTimeout(timeout);
            urlConn.setDoInput(true);// 表示从服务器获取数据
            urlConn.setUseCaches(false);

            String paramStr = prepareParam(data);
            Logger.d(inUrl);
            Logger.d(paramStr);
            // getBytes never returns null, so this branch always runs. An empty or null map still
            // sends an empty POST body.
            byte[] bytes = paramStr.getBytes("UTF-8");
            if (bytes != null) {
                urlConn.setDoOutput(true);
                // The method is set before getOutputStream, which opens the connection, so the
                // later connect call is ignored.
                urlConn.setRequestMethod("POST");
                DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                dos.write(bytes);
                // Closing the stream finishes the body before the response code is requested.
                dos.close();
            }
            urlConn.connect();
            resultCode = urlConn.getResponseCode();
            if (resultCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("net error：" + resultCode);
            }
            inputStream = urlConn.getInputStream();

            baos = new ByteArrayOutputStream();
            byte[] temp = new byte[2048];
            int count = 0;
            while ((count = inputStream.read(temp)) > 0) {
                baos.write(temp, 0, count);
            }
            String result = new String(baos.toByteArray(), "UTF-8");
            if (outVal != null) {
                outVal.value = result;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (outVal != null) {
                outVal.exception = e;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultCode;
    }

    /**
     * The same form POST as httpPostRequest, with the optional Host header but without the Charset
     * and referer headers and without logging.
     */
    public static int httpPostHostRequest(String inUrl, Map<String, Object> data, boolean isUseHost, String host,
                                          ReferenceType<String> outVal, int timeout) {
        int resultCode = -1;
        URL url;
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            url = new URL(inUrl);
            urlConn = (HttpURLConnection) url.openConnection();

            urlConn.setConnectTimeout(timeout);
            // As in the GET variant, the header is skipped when isUseHost is false or host is
            // empty.
            if (isUseHost && !TextUtils.isEmpty(host)) {
                urlConn.setRequestProperty("Host", host);
            }
            // 输入类型
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // 接受类型
            urlConn.setRequestProperty("Accept", "application/json");


            urlConn.setDoInput(true);// 表示从服务器获取数据
            urlConn.setUseCaches(false);

            String paramStr = prepareParam(data);
            byte[] bytes = paramStr.getBytes("UTF-8");
            if (bytes != null) {
                urlConn.setDoOutput(true);
                urlConn.setRequestMethod("POST");
                DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                dos.write(bytes);
                dos.close();
            }
            urlConn.connect();
            resultCode = urlConn.getResponseCode();
            if (resultCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("net error：" + resultCode);
            }
            inputStream = urlConn.getInputStream();

            baos = new ByteArrayOutputStream();
            byte[] temp = new byte[2048];
            int count = 0;
            while ((count = inputStream.read(temp)) > 0) {
                baos.write(temp, 0, count);
            }
            String result = new String(baos.toByteArray(), "UTF-8");
            if (outVal != null) {
                outVal.value = result;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (outVal != null) {
                outVal.exception = e;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultCode;
    }

    /**
     * Joins entries as key=value with & between them, the values URL-encoded (UTF-8), in the map's
     * iteration order. For example, {a=1, b=x y} gives "a=1&b=x+y". A null or empty map gives "".
     */
    private static String prepareParam(Map<String, Object> paramMap) {
        StringBuffer sb = new StringBuffer();
        if (paramMap == null || paramMap.isEmpty()) {
            return "";
        } else {
            // Only values are encoded; keys go out as they are.
            for (String key : paramMap.keySet()) {
                Object value = paramMap.get(key);
                try {
                    // String.valueOf turns a null value into the text null, so {a=null} gives
                    // "a=null". If UTF-8 were unsupported, the raw value would be kept.
                    value = java.net.URLEncoder.encode(String.valueOf(value), "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // An empty buffer means this is the first pair, so it gets no leading &.
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            return sb.toString();
        }
    }

    static {
        // Runs once when the class loads. In the JDK's HttpURLConnection this property lets
        // restricted headers such as Host be sent as set.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }
}
