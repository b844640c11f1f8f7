package com.pelvodex.kvyebc.primary.listenercallbacks;

/**
 * Called when a page that holds up a flow (e.g. the init notice) is finished.
 */
public interface PageFinishListener {
    /**
     * Called after the page has finished; the held flow continues from here.
     */
    void pageFinish();
}
