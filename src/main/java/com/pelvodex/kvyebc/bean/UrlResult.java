/*
 * Holds fourteen string values from a dispatch response, each under a short key such as zf, user
 * or hb. Most fields have a getter and setter, some have only a getter (vip_kefu, hot, msg_list),
 * and notice_x, notice_y and coupon have no accessor at all. buildJson writes every field back out
 * under the same key as its field name and returns the result as a JSON string.
 */
package com.pelvodex.kvyebc.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口分发返回
 */
public class UrlResult extends BaseResultInfo {

    private String zf;
    private String user;
    private String hb;
    private String rha;
    private String pfa;
    private String pfp;
    private String pfl;
    private String notice_x;
    private String notice_y;
    private String vip_kefu;
    private String hot;
    private String msg_list;
    private String coupon;
    private String forget_password;

    public void setZf(String zf) {
        this.zf = zf;
    }

    public String getZf() {
        return zf;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public void setHb(String hb) {
        this.hb = hb;
    }

    public String getHb() {
        return hb;
    }

    public void setRha(String rha) {
        this.rha = rha;
    }

    public String getRha() {
        return rha;
    }

    public void setPfa(String pfa) {
        this.pfa = pfa;
    }

    public String getPfa() {
        return pfa;
    }

    public void setPfp(String pfp) {
        this.pfp = pfp;
    }

    public String getPfp() {
        return pfp;
    }

    public void setPfl(String pfl) {
        this.pfl = pfl;
    }

    public String getPfl() {
        return pfl;
    }

    /**
     * Returns vip_kefu; the getter name is shorter than the field name and JSON key.
     */
    public String getVip() {
        return vip_kefu;
    }

    public String getHot() {
        return hot;
    }

    /**
     * Returns msg_list, whose JSON key uses an underscore while this getter is camel case.
     */
    public String getMsgList() {
        return msg_list;
    }

    public String getForget_password() {
        return forget_password;
    }

    public void setForget_password(String forget_password) {
        this.forget_password = forget_password;
    }

    public String buildJson() {
        JSONObject json = null;

        try {
            // Starts from an empty JSON object parsed from "{}"; each put then adds one field
            // under its field name as the key.
            json = new JSONObject("{}");
            json.put("zf", zf);
            json.put("user", user);
            json.put("hb", hb);
            json.put("rha", rha);
            json.put("pfa", pfa);
            json.put("pfp", pfp);
            json.put("pfl", pfl);
            json.put("notice_x", notice_x);
            json.put("notice_y", notice_y);
            json.put("vip_kefu", vip_kefu);
            json.put("hot", hot);
            json.put("msg_list", msg_list);
            json.put("coupon", coupon);
            json.put("forget_password", forget_password);
        } catch (JSONException e) {
            e.printStackTrace();
            // On any JSONException the whole result falls back to "{}", rather than a partly
            // filled object.
            return "{}";
        }
        return json.toString();
    }
}
