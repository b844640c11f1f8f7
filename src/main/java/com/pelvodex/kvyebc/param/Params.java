/*
 * Contract for one parameter source: setContext runs first, then addParams writes entries and
 * reports success.
 */
package com.pelvodex.kvyebc.param;

import android.content.Context;

import java.util.Map;

public interface Params {
    void setContext(Context context);
    boolean addParams(Map<String,String> params);
}
