/*
 * Sends an asynchronous Graph API GET for the current user's picture, name, id, email and
 * permissions, signed with the current access token, and hands the response to the given callback.
 */
package cn.pelvodex.sdk.platform.module.login.agent.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

public class UserRequest {

    private static final String ME_ENDPOINT = "/me";

    public static void makeUserRequest(GraphRequest.Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "picture,name,id,email,permissions");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                ME_ENDPOINT,
                parameters,
                HttpMethod.GET,
                callback
        );

        // Returns at once; the callback runs later, when the response arrives.
        request.executeAsync();
    }
}
