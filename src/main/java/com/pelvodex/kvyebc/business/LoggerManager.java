/*
 * Sends log records in the background. log() queues a task on ThreadManager that builds a map of
 * type, log_type and desc, resolves a "log"/"buoy_log" URL through PolymerUrls, and posts it with
 * ApiModel together with the stored channel name, id and version. init replaces the default
 * channel values.
 */
package com.pelvodex.kvyebc.business;

import com.pelvodex.kvyebc.ThreadManager;
import com.pelvodex.kvyebc.bean.BaseResultInfo;
import com.pelvodex.kvyebc.bean.SlideBean;
import com.pelvodex.kvyebc.urlRequest.ApiModel;
import com.pelvodex.kvyebc.urlRequest.PolymerUrls;

import java.util.HashMap;
import java.util.Map;

public class LoggerManager {
    private String channelName = "overseas";
    private String channelVersion = "1.0";
    private String channelId = "1551";

    /**
     * Shared instance created when the class loads.
     */
    static LoggerManager instance = new LoggerManager();

    public static LoggerManager get() {
        return instance;
    }

    public void init(String channel, String channelId, String channelVersion) {
        this.channelName = channel;
        this.channelId = channelId;
        this.channelVersion = channelVersion;
    }

    public void log(final String type, final String logType, final String desc) {
        // log returns at once. The channel fields are read when the task runs, not when log is
        // called, so an init that happens in between changes what is sent.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map params = new HashMap<>();
                params.put("type", type);
                params.put("log_type", logType);
                params.put("desc", desc);
                final String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "log", "buoy_log");
                // The response is parsed as SlideBean but only read as a BaseResultInfo, and only
                // its code is checked below.
                BaseResultInfo result = (BaseResultInfo) ApiModel.post(channelName, channelId, channelVersion, url, params, SlideBean.class);

                if (result != null && result.getCode() != ApiModel.SUCCESS_CODE) {
                }
            }
        });

    }
}
