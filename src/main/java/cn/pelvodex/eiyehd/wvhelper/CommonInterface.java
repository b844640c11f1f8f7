/*
 * Methods a web page's JavaScript can call through `@JavascriptInterface`. Closing and going back
 * are forwarded to the `WebViewAction` given at construction. The other methods look up the
 * current activity from `ActivityMgr` and read or write the static `initResult` and `mSession`
 * state in `CbnewstarService`. `copy` has no annotation, so current Android does not expose it to
 * the page.
 */
package cn.pelvodex.eiyehd.wvhelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.ui.dialog.BaseHintDialog;
import cn.pelvodex.eiyehd.ui.dialog.HelpDialog;
import cn.pelvodex.eiyehd.util.Logger;

import com.pelvodex.kvyebc.ActivityMgr;
import com.pelvodex.kvyebc.utils.ResUtils;

public class CommonInterface {

    private WebViewAction mAction;

    public CommonInterface(WebViewAction action){
        this.mAction = action;
    }

    /**
     * 关闭窗口
     */
    @JavascriptInterface
    public void close() {
        if (mAction != null) {
            mAction.close();
        }
    }

    public void copy() {
    }

    /**
     * 客服
     */
    @JavascriptInterface
    public void Services() {
        // `initResult` is read before any check, so it must already be set. The URL only decides
        // whether the dialog opens; the dialog itself is built from the activity alone.
        String url = CbnewstarService.initResult.getHelpUrl();
        Activity activity = ActivityMgr.INST.getLastActivity();
        if (activity == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(url)) {
                // An empty help URL does nothing and gives the user no feedback.
                HelpDialog.buildAndShow(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "call Services error", Toast.LENGTH_SHORT).show();
        }
    }
    @JavascriptInterface
    public void updateNotice(boolean status){

    }

    @JavascriptInterface
    public void showloginView(){
        final Activity activity = ActivityMgr.INST.getLastActivity();
        if (activity == null) {
            return;
        }
        final BaseHintDialog baseHintDialog = new BaseHintDialog(activity);
        baseHintDialog.setTitle(ResUtils.getInstance().getString("pb_string_switching_accounts"));
        baseHintDialog.setContent(ResUtils.getInstance().getString("pb_string_switch_account"));
        baseHintDialog.showBottomAction();
        // The first listener cancels and the second confirms. Both dismiss the dialog first.
        baseHintDialog.setBottomActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseHintDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseHintDialog.dismiss();
                // Unlike `close`, this path uses `mAction` without a null check, so an action must
                // have been supplied. A receiver registered for the `cn.game.change.user` action
                // then handles the account switch.
                mAction.goBack();
                Intent intent = new Intent();
                intent.setAction("cn.game.change.user");
                activity.sendBroadcast(intent);
            }
        }
        );
        baseHintDialog.show();
    }

    @JavascriptInterface
    public void UpdateMobile(String info){
    }

    @JavascriptInterface
    public void updaterealNameStatus(int realNameStatus){
        // Writes straight into the shared session, so `mSession` must be non-null when the page
        // calls this.
        CbnewstarService.mSession.realNameStatus = realNameStatus;
    }

    @JavascriptInterface
    public void UpdatePassword(String password){

    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        Activity activity = ActivityMgr.INST.getLastActivity();
        if (activity == null) {
            // Returning `"{}"` when no activity is available still gives the page parseable JSON.
            return "{}";
        }
        String userinfo = CbnewstarService.buildUserInfo(activity, false);
        Logger.d("android to js func userInfo ===" + userinfo);

        return userinfo;
    }
}
