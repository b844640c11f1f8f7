package cn.pelvodex.eiyehd.apiAndCallback;

public interface LoginCallback {
    void callback(int code, String uid, String userName, String token, String extra, int isNew,int isAdult,int isName);
}
