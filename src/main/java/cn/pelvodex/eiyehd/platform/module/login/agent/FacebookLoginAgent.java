/*
 * Drives Facebook login as a lazily created singleton behind the LoginAgent contract. create
 * registers a CallbackManager with the Facebook LoginManager when the facebook_app_id string
 * resource exists. launchLogin requests the public_profile read permission, and the host must pass
 * activity results to onActivityResult so the manager can call onSuccess, onCancel or onError.
 * Success, or a still-valid cached token in loginWithCache, starts a user-profile request. The
 * profile and current access token are then merged into a map for the stored callback under the
 * agent name facebook.
 */
package cn.pelvodex.eiyehd.platform.module.login.agent;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pelvodex.sdk.platform.module.login.agent.facebook.UserRequest;
import cn.pelvodex.eiyehd.platform.module.login.agent.facebook.callbacks.GetUserCallback;
import cn.pelvodex.eiyehd.platform.module.login.agent.facebook.entities.User;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookLoginAgent extends LoginAgent implements FacebookCallback<LoginResult>, GetUserCallback.IGetUserResponse {

    static FacebookLoginAgent INST;
    private CallbackManager callbackManager;
    /**
     * Defaults to false, so until create runs, launchLogin only shows a toast and destroy skips
     * unregistering.
     */
    private boolean hasFacebookId;
    /**
     * May be null before setCallback or after destroy; each success and failure path checks it
     * before calling.
     */
    LoginAgent.Callback mCallback;

    private FacebookLoginAgent() {
        // One manager per instance, shared by registration, unregistration and activity-result
        // forwarding so that results reach the registered callback.
        callbackManager = CallbackManager.Factory.create();
    }

    public static FacebookLoginAgent getInstance() {
        synchronized (FacebookLoginAgent.class) {
            if (INST == null) {
                INST = new FacebookLoginAgent();
            }
        }
        return INST;
    }

    @Override
    public void setCallback(LoginAgent.Callback callback) {
        mCallback = callback;
    }

    public final boolean checkLoginState() {
        //check what the current login status is
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A missing token and an expired token both count as logged out.
        return token != null && !token.isExpired();
    }

    @Override
    public void create() {
        // facebook_app_id 资源值为 res not found 时视为未配置 facebook id
        String id = ResUtils.getInstance().getString("facebook_app_id");
        hasFacebookId = !"res not found".equals(id);
        if (!hasFacebookId) {
            return;
        }
        // Registration makes this object the receiver of login outcomes delivered through
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public void destroy() {
        if (hasFacebookId) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
        }
        mCallback = null;
    }

    @Override
    public void launchLogin(Activity activity) {
        if (!hasFacebookId) {
            Toast.makeText(activity, "facebook id参数为空", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> list = new ArrayList<>();
        list.add("public_profile");
        LoginManager.getInstance().logInWithReadPermissions(activity, list);
    }

    @Override
    public void launchLogin(Fragment fragment) {
        if (!hasFacebookId) {
            Toast.makeText(fragment.getActivity(), "facebook id参数为空", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> list = new ArrayList<>();
        list.add("public_profile");
        // These settings go into the shared LoginManager instance and stay in effect for later
        // logins, including the Activity overload, which sets none itself.
        LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS); // 默认为朋友
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        LoginManager.getInstance().setAuthType("rerequest");// 再次申请
        LoginManager.getInstance().logInWithReadPermissions(fragment, list); // 按照只读方式申请 permissions 权限
    }

    //use the cached access token and skip login on success
    @Override
    public void loginWithCache() {
        if (checkLoginState()) {
            if (AccessToken.getCurrentAccessToken() != null) {
                // Skips the login screen by fetching the profile with the existing token; any
                // other state reports fail("fail").
                UserRequest.makeUserRequest(new GetUserCallback(this).getCallback());
                return;
            }
        }
        if (mCallback != null) {
            mCallback.fail("fail");
        }

    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding from the host activity or fragment, no login outcome reaches
        // onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        loginResult.getAccessToken();
        loginResult.getRecentlyDeniedPermissions();
        loginResult.getRecentlyGrantedPermissions();
        // This object is handed to GetUserCallback as its IGetUserResponse, the interface whose
        // onCompleted below assembles the login result.
        UserRequest.makeUserRequest(new GetUserCallback(this).getCallback());
    }

    @Override
    public void onCancel() {
        if (mCallback != null) {
            mCallback.fail("cancle");
        }
    }

    @Override
    public void onError(FacebookException e) {
        if (mCallback != null) {
            mCallback.fail(e.getMessage());
        }
    }

    @Override
    public void onCompleted(User user) {
        if (!hasFacebookId) {
            return;
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Map<String, Object> params = new HashMap<>();
        params.put("applicationId", accessToken.getApplicationId());
        // Dates are sent as epoch milliseconds via getTime, and the picture is sent as its string
        // form.
        params.put("dataAccessExpirationTime", accessToken.getDataAccessExpirationTime().getTime());
        params.put("lastRefresh", accessToken.getLastRefresh().getTime());
        params.put("email", user.getEmail());
        params.put("picture", user.getPicture().toString());
        params.put("nick_name", user.getName());
        params.put("user_id", user.getId());
        params.put("input_token", accessToken.getToken());
        params.put("permissions", user.getPermissions());
        if (mCallback != null) {
            mCallback.success("facebook", params);
        }
    }
}
