// Stand-in for JVerification's RequestCallback: a code and a result.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
