/*
 * Writes the device's Settings.Secure ANDROID_ID under "android_id", read through the content
 * resolver of the context set beforehand.
 */
package com.pelvodex.kvyebc.param;

import android.content.Context;
import android.provider.Settings;

import java.util.Map;

public class AndroidIdParams implements Params {
    private Context mContext;

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean addParams(Map<String, String> params) {
        // Nothing here can report failure, so the builder marks this class done after its first
        // build.
        boolean success = true;
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("android_id", androidId);
        return success;
    }
}
