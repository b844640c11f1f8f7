/*
 * Result bean of the login call: code, msg and data come from BaseResultInfo, the server fields
 * have getters only, and the three channel-derived fields also have setters.
 */
package com.pelvodex.kvyebc.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer of user/login. age, adultStatus and isVisitors are not sent by the server; they are set
 * from the channel's login params.
 */
public class ServerLoginResult extends BaseResultInfo {
    private String user_id;
    private String new_sign;
    private String f_channel;
    private String timestamp;
    private String guid;
    private String cp_ext;
    /**
     * Extra key/value pairs; may be null until getExt is called.
     */
    private Map<String, String> ext;
    private String age;
    private String adultStatus;
    private String isVisitors;

    public String getUser_id() {
        return user_id;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public String getF_channel() {
        return f_channel;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getGuid() {
        return guid;
    }

    public String getCp_ext() {
        return cp_ext;
    }

    /**
     * Never null: an empty map when the server sent no ext.
     */
    public Map<String, String> getExt() {
        // The created map is kept, so a second call returns the same map and entries a caller puts
        // into it remain.
        if (ext == null) {
            ext = new HashMap<>();
        }
        return ext;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAdultStatus() {
        return adultStatus;
    }

    public void setAdultStatus(String adultStatus) {
        this.adultStatus = adultStatus;
    }

    public String getIsVisitors() {
        return isVisitors;
    }

    public void setIsVisitors(String isVisitors) {
        this.isVisitors = isVisitors;
    }

    @Override
    public String toString() {
        // Leaves out age, adultStatus and isVisitors, and prints ext as the raw field, so "null"
        // when getExt was never called and none was sent.
        return "ServerLoginResult [user_id=" + user_id + ", new_sign=" + new_sign + ", f_channel=" + f_channel
                + ", timestamp=" + timestamp + ", guid=" + guid + ", cp_ext=" + cp_ext + ", ext=" + ext
                + ", " + super.toString() + "]";
    }
}
