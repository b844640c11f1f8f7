/*
 * Fills fixed placeholders: an empty phone and "0" for the phone-bound and real-name flags; it
 * needs no context and always succeeds.
 */
package com.pelvodex.kvyebc.param;

import android.content.Context;

import java.util.Map;

public class DefaultParams implements Params {
    @Override
    public void setContext(Context context) {

    }

    @Override
    public boolean addParams(Map<String, String> params) {
        params.put("phone", "");
        params.put("is_bind_phone", "0");
        params.put("is_realname", "0");
        return true;
    }
}
