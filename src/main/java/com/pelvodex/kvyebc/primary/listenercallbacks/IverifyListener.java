package com.pelvodex.kvyebc.primary.listenercallbacks;

import com.pelvodex.kvyebc.bean.ServerLoginResult;

import java.util.Map;

/**
 * Called after the server has verified a channel login; the returned entries are added to the
 * login result sent to the game (null adds nothing).
 */
public interface IverifyListener {
    /**
     * Return null or an empty map to add nothing.
     */
    Map<String, String> onVerifySuccess(ServerLoginResult result);
}
