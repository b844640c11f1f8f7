package com.pelvodex.kvyebc.primary.listenercallbacks;

/**
 * Real-name state of the current user.
 */
public interface RealUsernewstarNameCallback {
    void onGetRealNameResult(boolean isRealName, int age);
}
