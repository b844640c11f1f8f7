/*
 * Declares get and set pairs for a response's int code, its message and a
 * BaseResultInfo.Ciphertext data value.
 */
package com.pelvodex.kvyebc.bean;

public interface IResponse {
    int getCode();

    void setCode(int code);

    String getMsg();

    void setMsg(String msg);

    BaseResultInfo.Ciphertext getData();

    void setData(BaseResultInfo.Ciphertext data);
}
