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
        // Shared parameters are written first; the fixed version keys below replace any of the
        // same name.
        PolymerParams.getInstance().addParams(params);
        // Fixed literals: SDK version name "2.3" with int code "4", and game version "1.0".
        params.put("version", "2.3");
        params.put("version_int", "4");
        params.put("game_version","1.0");
        return true;
    }
}
