package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;

/**
 * Module-facing contract of the one-tap phone login / push module.
 */
public interface InterfaceListener {
    /**
     * Receives the Application itself, for setup that needs no activity.
     */
    void initApplication(Application application);

    /**
     * Pre-fetches the login token; the result goes to verifyListener.onResult.
     */
    void init(Context context, JGVerifyListener verifyListener);

    /**
     * Opens the one-tap login page showing the agreement and policy links.
     */
    void login(Context context, String agreementUrl, String policyUrl, JGVerifyListener listener);

    void addTagsAndAlias(Context context, String tags, String alias);
}
