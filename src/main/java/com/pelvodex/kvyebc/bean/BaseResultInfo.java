package com.pelvodex.kvyebc.bean;

/**
 * Server response envelope: {"code":int,"msg":string,"data":{"d":string,"ts":string}}.
 */
public class BaseResultInfo implements IResponse {
    /**
     * Starts at -1, so a response that never arrived (a bean made with new) does not read as
     * success (0).
     */
    private int code = -1;
    private String msg;
    /**
     * Stays null when the response has no data object, so check it before reading d or ts.
     */
    private Ciphertext data;

    public BaseResultInfo() {
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public Ciphertext getData() {
        return data;
    }

    @Override
    public void setData(Ciphertext data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseResultInfo [code=" + code + ", msg=" + msg + ", data=" + data + "]";
    }

    /**
     * Encrypted payload d and the ts its key is derived from.
     */
    public static class Ciphertext {
        /**
         * The cipher text of the payload. Subclass fields such as InitReport's cfg describe its
         * decrypted JSON.
         */
        private String d;
        private String ts;

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getTs() {
            return ts;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        @Override
        public String toString() {
            return "Ciphertext [d=" + d + ", ts=" + ts + "]";
        }
    }
}
