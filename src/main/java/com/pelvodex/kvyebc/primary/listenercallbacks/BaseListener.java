package com.pelvodex.kvyebc.primary.listenercallbacks;

/**
 * Receives the text result of a server query made for a channel (may be "" when nothing came
 * back).
 */
public interface BaseListener {
    /**
     * An empty result is the no-answer case, not null.
     */
    void onResult(String result);
}
