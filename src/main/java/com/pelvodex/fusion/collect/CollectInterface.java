/*
 * Common contract for analytics backends: applicationOncreate with the Application, then init with
 * a Context, then logEvent calls.
 */
package com.pelvodex.fusion.collect;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * 上报数据接口
 */
public interface CollectInterface {
    public void applicationOncreate(Application application);  //    application onCreate

    public void init(Context context);

    public void logEvent(String eventName, Map<String, String> data);
}
