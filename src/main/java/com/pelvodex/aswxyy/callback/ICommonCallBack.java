package com.pelvodex.aswxyy.callback;

//sdk 回调
public interface ICommonCallBack {

    /**
     * @param requestCode 请求的code
     * @param successMsg  sdk内部处理返回的数据
     */
    void onSuccess(int requestCode, String successMsg);


    /**
     * @param requestCode 请求的code
     * @param errorMsg    sdk 请求失败的返回的数据
     */
    void onFailed(int requestCode, String errorMsg);


}
