/*
 * General callback that delivers an int result code with a message.
 */
package cn.pelvodex.eiyehd.apiAndCallback;

public interface SdkCallBack {
    void callback(int code, String msg);
}
