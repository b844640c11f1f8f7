// Stand-in for the Facebook SDK's GraphRequest: answers GET /me from the given (current) AccessToken, with the
// asked "fields" among id, name, email (only with the email permission), picture and permissions. Any other path,
// or no valid token, answers a response without a JSON object. The callback runs on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        Log.i("GraphRequest", httpMethod + " " + graphPath + " -> " + response);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject answer() {
        // Only GET /me is answered. Any other path or method, or a missing or expired token,
        // yields a null JSON object with no error, whereas the real SDK reports a request error.
        if (accessToken == null || accessToken.isExpired() || httpMethod != HttpMethod.GET
                || !("/me".equals(graphPath) || "me".equals(graphPath))) {
            return null;
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", accessToken.userId);
                        break;
                    case "name":
                        me.put("name", accessToken.userName);
                        break;
                    case "email":
                        if (accessToken.permissions.contains("email")) {
                            me.put("email", accessToken.userName.contains("@") ? accessToken.userName
                                    : accessToken.userName.trim().replaceAll("\\s+", ".").toLowerCase(Locale.ROOT) + "@example.com");
                        }
                        break;
                    case "picture":
                        me.put("picture", new JSONObject().put("data", new JSONObject()
                                .put("url", "https://graph.facebook.com/" + accessToken.userId + "/picture")));
                        break;
                    case "permissions":
                        JSONArray data = new JSONArray();
                        for (String permission : accessToken.permissions) {
                            data.put(new JSONObject().put("permission", permission).put("status", "granted"));
                        }
                        me.put("permissions", new JSONObject().put("data", data));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
