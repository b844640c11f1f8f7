package com.module.jpush.sdk;

/**
 * Results and events of the one-tap phone login.
 */
public interface JGVerifyListener {
    /**
     * code from the verification SDK; msgOrToken is the login token on success, else a message.
     */
    void onResult(int code, String msgOrToken, String operator);

    /**
     * Events of the login page (cmd as given by the verification SDK).
     */
    void onEvent(int cmd, String msg);

    /**
     * The "other login" button on the login page was clicked.
     */
    void onClicked(boolean otherLogin);
}
