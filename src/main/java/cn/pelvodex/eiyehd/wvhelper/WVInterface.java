/*
 * JavaScript bridge for a web view that opens external URLs, returns the `qq` and `desc` values
 * passed at construction as JSON, closes through a `WebViewAction`, and supplies user info.
 * `close` clears the stored context, so any call made after it works with a null context.
 */
package cn.pelvodex.eiyehd.wvhelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WVInterface {
    private Context context;
    private String qq;
    private String desc = "";
    private WebViewAction action;

    public WVInterface(Context context, String qq, String desc, WebViewAction action) {
        this.context = context;
        this.qq = qq;
        this.desc = desc;
        this.action = action;
    }

    @JavascriptInterface
    public boolean openThird(String url) {
        try {
            // `ACTION_VIEW` lets the system pick the handler for the URL. Any failure to start it
            // is caught, shown as a toast, and reported to the page as false.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "call openThird fail", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @JavascriptInterface
    public String getServiceInfo() {
        JSONObject obj = new JSONObject();
        try {
            // `JSONObject.put` with a null value removes the key, so a null `qq` yields
            // `{"desc":""}` when `desc` is empty.
            obj.put("qq", qq);
            obj.put("desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 点击关闭窗口
     */
    @JavascriptInterface
    public boolean close() {
        if (action != null) {
            action.close();
            // Clearing both fields makes repeated `close` calls no-ops that still return true.
            action = null;
            context = null;
        }
        return true;
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        String userinfo = CbnewstarService.buildUserInfo(context, true);
        Logger.d("android to js func userInfo ===" + userinfo);

        return userinfo;
    }
}
