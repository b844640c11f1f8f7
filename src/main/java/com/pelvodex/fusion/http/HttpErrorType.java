/*
 * Categories of HTTP failure, each with a fixed integer code, where -1 means no error.
 */
package com.pelvodex.fusion.http;

/**
 * Http错误类型
 */
public enum HttpErrorType {
    HTTP_ERR_NONE(-1), // 无错误
    HTTP_ERR_OTHERS(0), // 其他错误
    HTTP_ERR_TIMEOUT(1), // 超时
    HTTP_ERR_IO(2), // IO错误
    HTTP_ERR_URL(3), // URL错误
    HTTP_ERR_SOCKET(4); // Socket错误

    private int mCode;

    private HttpErrorType(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
