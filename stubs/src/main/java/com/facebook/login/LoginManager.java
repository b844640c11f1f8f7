// Stand-in for the Facebook SDK's LoginManager. The login "screen" is an activity result: logInWithReadPermissions
// starts, for result with request code 0xface (64206), an Intent with action "com.facebook.login.LOGIN" (no UI
// behind it; extras: permissions, default_audience, login_behavior, auth_type). The result, routed back through
// CallbackManager.onActivityResult, carries the chosen account name in AccountManager.KEY_ACCOUNT_NAME:
// RESULT_OK with a name makes the current AccessToken for that name (all asked permissions granted) and calls
// onSuccess; anything else calls onCancel.
package com.facebook.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final LoginManager INSTANCE = new LoginManager();

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private String authType = "rerequest";
    private volatile Set<String> pendingPermissions = Collections.emptySet();
    private volatile String applicationId;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public LoginManager setAuthType(String authType) {
        this.authType = authType;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                finishLogin(resultCode, data, callback);
            }
        });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbackManager.unregisterCallback(LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(loginIntent(activity, permissions), LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(fragment.requireActivity(), permissions), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only the token is cleared; the real logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private Intent loginIntent(Context context, Collection<String> permissions) {
        pendingPermissions = new LinkedHashSet<>(permissions);
        int id = context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName());
        applicationId = id == 0 ? null : context.getString(id);
        return new Intent(ACTION_LOGIN)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions))
                .putExtra("default_audience", defaultAudience.name())
                .putExtra("login_behavior", loginBehavior.name())
                .putExtra("auth_type", authType);
    }

    private void finishLogin(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(name)) {
            // Any failed or empty result is a cancel here; the real SDK may call onError instead.
            callback.onCancel();
            return;
        }
        String userId = Long.toUnsignedString(UUID.nameUUIDFromBytes(("facebook:" + name).getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits());
        String token = UUID.randomUUID().toString().replace("-", "");
        // Every asked permission is granted and none is denied, unlike a real login, where the
        // user may decline some.
        Set<String> granted = pendingPermissions;
        AccessToken accessToken = new AccessToken(token, applicationId, userId, name, granted);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken, granted, Collections.<String>emptySet()));
    }
}
