/*
 * Callback that reports a charge result as an int code and a message; it is Serializable.
 */
package cn.pelvodex.eiyehd.apiAndCallback;

import java.io.Serializable;

public interface ChargeCallback extends Serializable {
    void callback(int code, String msg);
}
