/*
 * Adds the shared values from the PolymerParams singleton, then the SDK version name, its integer
 * code and a game version; no context is needed.
 */
package com.pelvodex.kvyebc.param;

import android.content.Context;

import com.pelvodex.kvyebc.primary.PolymerParams;

import java.util.Map;

public class SdkParams implements Params {
    @Override
    public void setContext(Context context) {

    }

    @Override
    public boolean addParams(Map<String, String> params) {
        // Runs first, so any same keys it writes are overwritten by the three puts below.
        PolymerParams.getInstance().addParams(params);
        // The SDK version name and int code, and the fixed game version "1.0".
        params.put("version", PolymerParams.SDK_VERSION);
        params.put("version_int", String.valueOf(PolymerParams.SDK_VERSION_INT));
        params.put("game_version","1.0");
        return true;
    }
}
