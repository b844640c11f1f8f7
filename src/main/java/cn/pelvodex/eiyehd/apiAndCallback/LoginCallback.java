/*
 * Callback that delivers a login result: code, uid, time, sign, message, age, real-name status and
 * visitor flag.
 */
package cn.pelvodex.eiyehd.apiAndCallback;

public interface LoginCallback {
    void callback(int code, String uid, String time, String sign, String msg, int age, int realNameStatus, int isVisitor);
}
