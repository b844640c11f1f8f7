package com.pelvodex.kvyebc.param;

import android.content.Context;
import android.os.Build;

import java.util.Map;

/**
 * Device build parameters: model, brand and system version.
 */
public class AndroidBuildParams implements Params {
    @Override
    public void setContext(Context context) {

    }

    /**
     * Adds four entries, sdk_int as a decimal string, overwriting any existing keys, and always
     * returns true.
     */
    @Override
    public boolean addParams(Map<String, String> params) {
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("system", Build.VERSION.RELEASE);
        params.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        // Build values do not change while the process runs, so they are read once.
        return true;
    }
}
