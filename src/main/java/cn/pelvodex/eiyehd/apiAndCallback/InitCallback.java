/*
 * Callback that reports an initialization outcome as an int code and a message.
 */
package cn.pelvodex.eiyehd.apiAndCallback;

public interface InitCallback {
    void callback(int code, String msg);
}
