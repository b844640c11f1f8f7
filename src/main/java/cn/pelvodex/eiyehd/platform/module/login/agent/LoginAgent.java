/*
 * Defines the contract for login providers. As the implementations here use it, setCallback and
 * create come before launchLogin, activity results are forwarded to onActivityResult, and destroy
 * comes last.
 */
package cn.pelvodex.eiyehd.platform.module.login.agent;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Map;

public abstract class LoginAgent {

    /**
     * Receives the outcome: success carries the provider name and a field map, and fail carries a
     * message.
     */
    public interface Callback {
        void success(String agent, Map<String, Object> data);

        void fail(String message);
    }

    public abstract void setCallback(LoginAgent.Callback callback);

    public abstract void create();

    public abstract void destroy();

    public abstract void launchLogin(Activity activity);
    public abstract void launchLogin(Fragment fragment);

    //use a cached login and skip login on success
    public abstract void loginWithCache();

    public abstract void logout();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
