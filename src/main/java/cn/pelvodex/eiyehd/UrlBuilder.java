/*
 * Holds the base URL for each service type and builds request URLs from them, through one instance
 * created when the class loads. init fills every base from a JSON string, and until then each base
 * is the empty string. getBaseUrl picks a base by type constant; the getUrl overloads either
 * append a path segment or add ct and ac query parameters. getNotice chooses between the two
 * notice bases with a debug flag.
 */
package cn.pelvodex.eiyehd;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 链接地址的建造
 */
public class UrlBuilder {

    /**
     * 折扣
     */
    public static final int TYPE_ZF = 0;
    /**
     * 登录,注册相关
     */
    public final static int TYPE_USER = 1;
    /**
     * The constants from TYPE_HB to TYPE_PFL select the hb, rha, pfa, pfp and pfl fields in
     * getBaseUrl.
     */
    public final static int TYPE_HB = 2;
    public final static int TYPE_RHA = 3;
    public static final int TYPE_PFA = 4;
    public static final int TYPE_PFP = 5;
    public static final int TYPE_PFL = 6;
    /**
     * 访问x的公告地址
     */
    public static final int TYPE_NOTICE_X = 7;
    /**
     * 访问y的公告地址
     */
    public static final int TYPE_NOTICE_Y = 8;
    /**
     * 游戏攻略地址
     */
    public static final int TYPE_STRATEGY = 9;
    /**
     * 礼包中心
     */
    public static final int TYPE_GIFT = 10;
    /**
     * 热门专区
     */
    public static final int TYPE_HOT = 11;
    /**
     * vip
     */
    public static final int TYPE_VIP = 12;

    /**
     * 消息
     */
    public static final int TYPE_MSG = 13;
    /**
     * 优惠券
     */
    public static final int TYPE_COUPON = 14;
    /**
     * The highest type constant; getBaseUrl returns an empty buffer for any value outside 0 to 15.
     */
    public static final int TYPE_FORGET_PASSWORD = 15;

    /**
     * Created eagerly, so getInstance needs no lock.
     */
    private static UrlBuilder _instance = new UrlBuilder();
    /**
     * 折扣
     */
    private String zf = "";
    /**
     * 登录,注册相关
     */
    private String user = "";
    /**
     * 支付
     */
    private String hb = "";
    /**
     * 日历
     */
    private String rha = "";

    /**
     * 福利公告
     */
    private String pfa = "";
    /**
     * 金币兑换
     */
    private String pfp = "";
    /**
     * 排行榜
     */
    private String pfl = "";

    /**
     * X正式服的公告地址
     */
    private String notice_x = "";
    /**
     * Y联调服的公告地址
     */
    private String notice_y = "";

    private String strategy = "";

    private String gift = "";

    private String hot = "";

    private String vip = "";

    private String msg = "";

    private String coupon = "";

    private String forget_password = "";


    public static UrlBuilder getInstance() {
        return _instance;
    }


    /**
     * Null or empty input keeps the current values. A parsable string overwrites every field, and
     * any key it lacks resets that field to "". Only the JSONObject constructor can throw here, so
     * malformed text leaves all fields as they were.
     */
    public void init(String urls) {
        if (TextUtils.isEmpty(urls)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(urls);
            this.zf = jo.optString("zf", "");
            this.user = jo.optString("user", "");
            this.hb = jo.optString("hb", "");
            this.rha = jo.optString("rha", "");


            this.pfa = jo.optString("pfa", "");
            this.pfp = jo.optString("pfp", "");
            this.pfl = jo.optString("pfl", "");

            this.notice_x = jo.optString("notice_x", "");
            this.notice_y = jo.optString("notice_y", "");

            this.strategy = jo.optString("strategy", "");

            this.gift = jo.optString("gift", "");
            this.hot = jo.optString("hot", "");
            // The JSON key names differ from the field names here: vip is read from "vip_kefu" and
            // msg from "msg_list".
            this.vip = jo.optString("vip_kefu", "");
            this.msg = jo.optString("msg_list", "");
            this.coupon = jo.optString("coupon", "");
            this.forget_password = jo.optString("forget_password", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a slash only when the base does not already end with one, so base "svc" with action
     * "login" and base "svc/" with the same action both give "svc/login". An unset base gives
     * "/login".
     */
    public String getUrl(int type, String action) {
        StringBuffer sb = getBaseUrl(type);
        if (!sb.toString().endsWith("/")) {
            sb.append("/");
        }
        sb.append(action);
        return sb.toString();
    }

    public String getUrl(int type, String controller, String action) {
        StringBuffer baseUrl = getBaseUrl(type);
        String url = baseUrl.toString();
        return getUrl(url, controller, action);
    }

    public String getUrl(String url, String controller, String action) {
        return getUrlStringBuffer(url, controller, action).toString();
    }

    /**
     * The "?" and "&" are always appended, so url "u" with controller "user" and action "login"
     * gives "u?ct=user&ac=login", and an empty controller gives "u?&ac=login".
     */
    public StringBuffer getUrlStringBuffer(String url, String controller, String action) {
        StringBuffer sb = new StringBuffer(url);
        sb.append("?");
        if (!TextUtils.isEmpty(controller)) {
            sb.append("ct=").append(controller);
        }
        sb.append("&");
        if (!TextUtils.isEmpty(action)) {
            sb.append("ac=").append(action);
        }
        return sb;
    }


    /**
     * Returns a new buffer each time, so callers can append to it without changing the stored base
     * string.
     */
    public StringBuffer getBaseUrl(int type) {
        StringBuffer sb;
        switch (type) {
            case TYPE_ZF:
                sb = new StringBuffer(zf);
                break;
            case TYPE_USER:
                sb = new StringBuffer(user);
                break;
            case TYPE_HB:
                sb = new StringBuffer(hb);
                break;
            case TYPE_RHA:
                sb = new StringBuffer(rha);
                break;
            case TYPE_PFA:
                sb = new StringBuffer(pfa);
                break;
            case TYPE_PFP:
                sb = new StringBuffer(pfp);
                break;
            case TYPE_PFL:
                sb = new StringBuffer(pfl);
                break;
            case TYPE_NOTICE_X:
                sb = new StringBuffer(notice_x);
                break;
            case TYPE_NOTICE_Y:
                sb = new StringBuffer(notice_y);
                break;
            case TYPE_STRATEGY:
                sb = new StringBuffer(strategy);
                break;
            case TYPE_GIFT:
                sb = new StringBuffer(gift);
                break;
            case TYPE_HOT:
                sb = new StringBuffer(hot);
                break;
            case TYPE_VIP:
                sb = new StringBuffer(vip);
                break;
            case TYPE_MSG:
                sb = new StringBuffer(msg);
                break;
            case TYPE_COUPON:
                sb = new StringBuffer(coupon);
                break;
            case TYPE_FORGET_PASSWORD:
                sb = new StringBuffer(forget_password);
                break;
            default:
                sb = new StringBuffer();
                break;
        }
        return sb;
    }


    /**
     * 获取公告地址
     *
     * @param isDebug true为联调服的公告地址
     */
    public String getNotice(boolean isDebug) {
        // Returns the same strings that getBaseUrl gives for TYPE_NOTICE_Y (debug) and
        // TYPE_NOTICE_X (otherwise).
        return isDebug ? this.notice_y : this.notice_x;
    }
}
