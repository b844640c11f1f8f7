/*
 * Callback that receives a data string and an int status through onFinish.
 */
package cn.pelvodex.eiyehd.apiAndCallback;

public interface ExitCallback {
    void onFinish(String data, int status);
}
