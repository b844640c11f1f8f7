/*
 * Turns a method, a URL and either form data or a raw body into a RequestAsyncTask and starts it.
 * The overloads without data pass a null body to the body variant, and GET is the default method.
 * On API levels above GINGERBREAD_MR1, tasks run on the shared pool; older levels use plain
 * execute.
 */
package cn.pelvodex.eiyehd.support.http;

import android.os.Build;

import java.util.Map;

public class HttpRequestManager {
    private static HttpRequestManager instance;

    private HttpRequestManager() {
    }

    /**
     * Creates the single instance on first use. It is synchronized so that two first callers
     * cannot each build one.
     */
    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    public void submitStringHttpRequest(METHOD method, String url, Map<String, Object> data, ResponseListener<String> mResponseListener, ResponseErrorListener mResponseErrorListener) {
        RequestAsyncTask requestAsyncTask = new RequestAsyncTask( url, mResponseListener, mResponseErrorListener);
        requestAsyncTask.setMethod(method.getValue());
        requestAsyncTask.setMapData(data);
        // executeOnExecutor exists only from API 11, the first level above GINGERBREAD_MR1. It
        // runs requests on the shared pool instead of the default executor.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            requestAsyncTask.executeOnExecutor(CustomExecutor.getAsyncTaskExecutor(), url);
        } else {
            requestAsyncTask.execute(url);
        }
    }

    public void submitStringHttpRequest(String url, ResponseListener<String> mResponseListener, ResponseErrorListener mResponseErrorListener) {
        submitStringHttpRequest(METHOD.GET, url, mResponseListener, mResponseErrorListener);
    }

    public void submitStringHttpRequest(METHOD method, String url, ResponseListener<String> mResponseListener, ResponseErrorListener mResponseErrorListener) {
        submitStringHttpRequest(method, null, url, mResponseListener, mResponseErrorListener);
    }

    public void submitStringHttpRequest(METHOD method, byte[] body, String url, ResponseListener<String> mResponseListener, ResponseErrorListener mResponseErrorListener) {
        RequestAsyncTask requestAsyncTask = new RequestAsyncTask( url, mResponseListener, mResponseErrorListener);
        requestAsyncTask.setMethod(method.getValue());
        requestAsyncTask.setBody(body);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            requestAsyncTask.executeOnExecutor(CustomExecutor.getAsyncTaskExecutor(), url);
        } else {
            requestAsyncTask.execute(url);
        }
    }

    /**
     * The int values match RequestAsyncTask.HTTP_METHOD_GET and HTTP_METHOD_POST, which is how the
     * task tells the methods apart.
     */
    public enum METHOD {
        GET(1), POST(2);

        private int value;

        METHOD(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
