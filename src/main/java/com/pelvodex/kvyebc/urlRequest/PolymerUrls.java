/*
 * Holds a table of base URLs, one per service type, parsed from a JSON object and looked up by the
 * TYPE_ constants. init fills the fields from their JSON keys, so every lookup returns an empty
 * base until init has run with valid data. getUrl then joins a base either with an action path or
 * with ct and ac query parameters. One shared instance is exposed through getInstance.
 */
package com.pelvodex.kvyebc.urlRequest;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PolymerUrls {
    private static PolymerUrls _instance = new PolymerUrls();
    public static String PARPY_URL = "";

    public static PolymerUrls getInstance() {
        return _instance;
    }


    /**
     * The TYPE_ constants run from 0 to 12 in declaration order, and getBaseUrl maps each one to
     * the field of the matching JSON key.
     */
    public static final int TYPE_ZF = 0;
    public static final int TYPE_USER = TYPE_ZF + 1;
    public static final int TYPE_HB = TYPE_USER + 1;
    public static final int TYPE_RHA = TYPE_HB + 1;
    public static final int TYPE_PFA = TYPE_RHA + 1;
    public static final int TYPE_PFP = TYPE_PFA + 1;
    public static final int TYPE_PFL = TYPE_PFP + 1;
    public static final int TYPE_NOTICE_X = TYPE_PFL + 1;
    public static final int TYPE_NOTICE_Y = TYPE_NOTICE_X + 1;
    public static final int TYPE_STRATEGY = TYPE_NOTICE_Y + 1;
    public static final int TYPE_GIFT = TYPE_STRATEGY + 1;
    public static final int TYPE_HOT = TYPE_GIFT + 1;
    public static final int TYPE_VIP = TYPE_HOT + 1;


    private String zf = "";
    private String user = "";
    private String hb = "";
    private String rha = "";
    private String pfa = "";
    private String pfp = "";
    private String pfl = "";
    private String notice_x = "";
    private String notice_y = "";
    private String strategy = "";
    private String gift = "";
    private String hot = "";
    private String vip = "";

    /**
     * Null or empty data leaves the current values unchanged. Invalid JSON throws in the
     * constructor before any field is assigned, so all values stay as they were. Keys missing from
     * valid JSON reset their field to empty.
     */
    public void init(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject urllist = new JSONObject(data);
            zf = urllist.optString("zf", "");
            user = urllist.optString("user", "");
            hb = urllist.optString("hb", "");
            rha = urllist.optString("rha", "");
            pfa = urllist.optString("pfa", "");
            pfp = urllist.optString("pfp", "");
            pfl = urllist.optString("pfl", "");
            notice_x = urllist.optString("notice_x", "");
            notice_y = urllist.optString("notice_y", "");
            strategy = urllist.optString("strategy", "");
            gift = urllist.optString("gift", "");
            hot = urllist.optString("hot", "");
            vip = urllist.optString("vip", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: base api/v1 with action login gives api/v1/login, and a base that already ends in a
     * slash gets no second one. An unknown type gives an empty base, so the result is a slash
     * followed by the action.
     */
    public String getUrl(int type, String action) {
        StringBuffer baseURL = getBaseUrl(type);
        if (!baseURL.toString().endsWith("/")) {
            baseURL.append("/");
        }
        baseURL.append(action);
        return baseURL.toString();
    }

    public String getUrl(int type, String ct, String ac) {
        return getUrl(getBaseUrl(type).toString(), ct, ac);
    }

    public String getUrl(String baseURL, String ct, String ac) {
        return getUrlStringBuffer(baseURL, ct, ac).toString();
    }

    /**
     * The & is always appended, even when ct is empty, and values are not URL-encoded. Example:
     * base B with ct user and ac login gives B?ct=user&ac=login; with both empty it gives B?&.
     */
    public StringBuffer getUrlStringBuffer(String baseURL, String ct, String ac) {
        StringBuffer url = new StringBuffer(baseURL);
        url.append("?");
        if (!TextUtils.isEmpty(ct)) {
            url.append("ct=");
            url.append(ct);
        }
        url.append("&");
        if (!TextUtils.isEmpty(ac)) {
            url.append("ac=");
            url.append(ac);
        }
        return url;
    }

    public StringBuffer getBaseUrl(int type) {
        StringBuffer url = new StringBuffer();
        switch (type) {
            case TYPE_ZF:
                url.append(zf);
                break;
            case TYPE_USER:
                url.append(user);
                break;
            case TYPE_HB:
                url.append(hb);
                break;
            case TYPE_RHA:
                url.append(rha);
                break;
            case TYPE_PFA:
                url.append(pfa);
                break;
            case TYPE_PFP:
                url.append(pfp);
                break;
            case TYPE_PFL:
                url.append(pfl);
                break;
            case TYPE_NOTICE_X:
                url.append(notice_x);
                break;
            case TYPE_NOTICE_Y:
                url.append(notice_y);
                break;
            case TYPE_STRATEGY:
                url.append(strategy);
                break;
            case TYPE_GIFT:
                url.append(gift);
                break;
            // default sits before TYPE_HOT but ends with break, so unknown types return an empty
            // buffer; the case order does not affect matching.
            default:
                break;
            case TYPE_HOT:
                url.append(hot);
                break;
            case TYPE_VIP:
                url.append(vip);
                break;

        }
        return url;
    }

    /**
     * Landscape picks notice_y and portrait picks notice_x, read directly instead of through
     * getBaseUrl.
     */
    public String getNotice(boolean isLandscape) {
        return isLandscape ? notice_y : notice_x;
    }
}
