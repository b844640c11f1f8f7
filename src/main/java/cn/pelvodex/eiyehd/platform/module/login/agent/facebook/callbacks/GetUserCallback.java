/*
 * Wraps a caller's listener in a Graph callback: the caller gives getCallback() to a GraphRequest,
 * and when the response arrives the callback parses its JSON with jsonToUser and passes the User
 * on. Parsing is lenient: each missing field becomes an empty string or null rather than an error,
 * so the listener gets a User whenever there is a body. Failure never reaches the listener, so a
 * caller waiting on it hears nothing after a failed request.
 */
package cn.pelvodex.eiyehd.platform.module.login.agent.facebook.callbacks;

import android.net.Uri;
import android.text.TextUtils;

import cn.pelvodex.eiyehd.platform.module.login.agent.facebook.entities.User;
import cn.pelvodex.eiyehd.util.Logger;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the answer of the Graph "/me?fields=picture,name,id,email,permissions" request into a
 * {@link User}. An answer without a JSON body (a failed request) is logged and not passed on.
 */
public class GetUserCallback {

    private static final String TAG = "pb_sdk";

    /**
     * Called only with a non-null User, since jsonToUser always builds one.
     */
    public interface IGetUserResponse {
        void onCompleted(User user);
    }

    private final IGetUserResponse mGetUserResponse;
    private final GraphRequest.Callback mCallback;

    public GetUserCallback(final IGetUserResponse getUserResponse) {
        mGetUserResponse = getUserResponse;
        // Built once here, so each getCallback() call hands out the same instance bound to this
        // listener.
        mCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Without a JSON object there is nothing to parse, and the listener is not called
                // at all, not even with an error.
                JSONObject data = response.getJSONObject();
                if (data == null) {
                    Logger.e(TAG, "facebook /me gave no user: " + response);
                    return;
                }
                mGetUserResponse.onCompleted(jsonToUser(data));
            }
        };
    }

    public GraphRequest.Callback getCallback() {
        return mCallback;
    }

    /**
     * The picture sits at picture.data.url, and each level may be absent; any missing level, or an
     * empty url, leaves the picture null.
     */
    private static User jsonToUser(JSONObject user) {
        Uri picture = null;
        JSONObject pictureData = user.optJSONObject("picture");
        if (pictureData != null) {
            pictureData = pictureData.optJSONObject("data");
        }
        if (pictureData != null && !TextUtils.isEmpty(pictureData.optString("url"))) {
            picture = Uri.parse(pictureData.optString("url"));
        }

        // Joins only the entries whose status is "granted"; e.g. data
        // [{permission:"public_profile",status:"granted"},{permission:"email",status:"declined"}]
        // gives "public_profile", and no list gives "".
        StringBuilder permissions = new StringBuilder();
        JSONObject permissionsObject = user.optJSONObject("permissions");
        JSONArray permissionList = permissionsObject == null ? null : permissionsObject.optJSONArray("data");
        if (permissionList != null) {
            for (int i = 0; i < permissionList.length(); i++) {
                JSONObject permission = permissionList.optJSONObject(i);
                if (permission != null && "granted".equals(permission.optString("status"))) {
                    // A comma is written only before the second and later names, so there is no
                    // leading or trailing separator.
                    if (permissions.length() > 0) {
                        permissions.append(',');
                    }
                    permissions.append(permission.optString("permission"));
                }
            }
        }

        // optString yields "" for a missing key, so name, id and email are never null.
        return new User(picture, user.optString("name"), user.optString("id"),
                user.optString("email"), permissions.toString());
    }
}
