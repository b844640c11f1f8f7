package com.pelvodex.kvyebc.primary.listenercallbacks;

/**
 * Result of a channel payment; ext is a message passed on to the game.
 */
public interface payListener {
    /**
     * ext goes to the game unchanged on both success and failure.
     */
    void onPaySuc(String ext);

    void onPayFail(String ext);
}
