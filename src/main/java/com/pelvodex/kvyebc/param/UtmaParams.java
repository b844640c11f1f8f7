/*
 * Writes the utma value from the PhoneInfo singleton into the map; setContext must be called
 * first, since that context is passed to PhoneInfo, and it always reports success.
 */
package com.pelvodex.kvyebc.param;

import android.content.Context;

import com.pelvodex.kvyebc.utils.PhoneInfo;

import java.util.Map;

/**
 * utma参数
 * */
public class UtmaParams implements Params {
    Context mContext;

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }


    @Override
    public boolean addParams(Map<String, String> params) {
        //utma
        params.put("utma", PhoneInfo.getInstance(mContext).getUtma());
        return true;
    }
}
