/*
 * Runs one HTTP request off the main thread and reports the outcome on the main thread. If the
 * first attempt does not return 200, it retries once with an explicit Host header. The code and
 * result holder pass through publishProgress to onProgressUpdate, which calls one of the
 * listeners.
 */
package cn.pelvodex.eiyehd.support.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RequestAsyncTask extends AsyncTask<Object, Object, Object> {

    public static int HTTP_METHOD_GET = 1;
    public static int HTTP_METHOD_POST = 2;
    public static int HTTP_TIMEOUT = 5000;

    /**
     * Any value other than HTTP_METHOD_POST is sent as GET.
     */
    public int method = HTTP_METHOD_GET;
    // 请求
    public String mUrl;
    public byte[] body;
    private Map<String, Object> maps;

    // 请求结果监听器
    public ResponseListener<String> mResponseListener;
    // 错误监听器
    public ResponseErrorListener mResponseErrorListener;

    public RequestAsyncTask(String url, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        this.mUrl = url;
        this.mResponseListener = listener;
        this.mResponseErrorListener = errorListener;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setMapData(Map<String, Object> maps) {
        if (this.maps == null) {
            this.maps = new HashMap<String, Object>();
        }
        this.maps = maps;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    @Override

    protected Object doInBackground(Object... params) {
        // The URL from the constructor takes precedence; the execute argument is used only when
        // that URL is null.
        if (mUrl == null)
            mUrl = (String) params[0];

        // Both attempts share one holder. A successful retry sets value, while an exception from
        // the first attempt stays unless the retry overwrites it.
        ReferenceType<String> outVal = new ReferenceType<String>(null);

        if (method == HTTP_METHOD_POST) {
            int httpCode = NetWorkUtils.httpPostRequest(mUrl, maps, outVal, HTTP_TIMEOUT);
            if (httpCode != HttpURLConnection.HTTP_OK) {
                String host = "";
                try {
                    host = new URL(mUrl).getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // The retry uses the same URL with Host set to that URL's own host.
                httpCode = NetWorkUtils.httpPostHostRequest(mUrl, maps, true, host, outVal, HTTP_TIMEOUT);
            }

            this.publishProgress(httpCode, outVal);
        } else {
            int httpCode = NetWorkUtils.httpGetHostRequest(mUrl, false, "", outVal, HTTP_TIMEOUT);
            if (httpCode != HttpURLConnection.HTTP_OK) {
                String host = "";
                try {
                    host = new URL(mUrl).getHost();
                    mUrl = mUrl.replace(host, "");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                httpCode = NetWorkUtils.httpGetHostRequest(mUrl, true, host, outVal, HTTP_TIMEOUT);

            }
            this.publishProgress(httpCode, outVal);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // publishProgress passed the code as a boxed Integer first and the holder second, which
        // these casts rely on.
        int code = (Integer) values[0];
        ReferenceType<String> outVal = (ReferenceType<String>) values[1];
        // A 200 with an empty body counts as an error. When no exception was stored, it becomes a
        // generic network error.
        if (code == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(outVal.value)) {
            mResponseListener.onResponse(outVal.value);
        } else if (outVal.exception != null) {
            mResponseErrorListener.onErrorResponse(outVal.exception);
        } else {
            mResponseErrorListener.onErrorResponse(new Exception("network error!"));
        }
    }
}
