/*
 * Callback with a single method that returns one message string through realNameOnFinish.
 */
package cn.pelvodex.eiyehd.apiAndCallback;

public interface CommonQxCallBack {
    void realNameOnFinish(String msg);
}
