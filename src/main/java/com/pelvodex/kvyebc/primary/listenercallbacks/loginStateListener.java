package com.pelvodex.kvyebc.primary.listenercallbacks;

import java.util.Map;

/**
 * Login state reported by a channel. On success the params are verified with the server, and
 * the IverifyListener is called with the server's answer.
 */
public interface loginStateListener {
    /**
     * listener receives the server's verification answer for these params.
     */
    void onLoginSuc(Map<String, String> params, IverifyListener listener);

    void onLoginFailed(String msg);

    void onLogout(boolean isSwitchAccount);
}
