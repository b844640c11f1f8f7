package com.pelvodex.kvyebc.primary.listenercallbacks;

import java.util.Map;

/**
 * Result of a channel SDK initialisation; ext may be null.
 */
public interface initListener {
    /**
     * Treat a null ext as no extra values.
     */
    void initSuc(Map<String, String> ext);

    void initFailed(String errorMsg);
}
