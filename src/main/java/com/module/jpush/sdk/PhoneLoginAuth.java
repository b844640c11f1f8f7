/*
 * Runs one-tap login with the device's phone number through the verification SDK. initApplication
 * must run first: init checks isInitSuccess before it asks for a token, and if that check fails it
 * reports code 2002 to the listener instead. login saves the listener and the two document URLs in
 * fields, installs the portrait UI built from them, and then opens the auth page. Page events, the
 * final token and clicks on the custom "other login" button all go to the saved listener, so each
 * of them reaches whichever listener the latest login call set.
 */
package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.module.jpush.sdk.utils.ResourceUtil;

/**
 * 极光 ， 本机号码一键登录
 */

public class PhoneLoginAuth implements InterfaceListener {
    private static final String TAG = "motitor_sdk";
    /**
     * Set by login and read later by the auth-page event, result and custom-view callbacks; it
     * stays null until login has been called.
     */
    private JGVerifyListener listener;
    /**
     * Read by getPortraitConfig as the link for the first privacy entry, so it must be assigned
     * before that method runs.
     */
    private String agreementUrl;
    private String policyUrl;
    /**
     * Never assigned or read.
     */
    private boolean isClickLoginBtn;

    @Override
    public void initApplication(Application application) {
        Log.d(TAG, "PhoneLoginAuth initApplication..");
        // Turns on SDK debug logging every time this runs, whatever the build type.
        JVerificationInterface.setDebugMode(true);
        // The init result is only logged here; init finds out about a failed start later through
        // isInitSuccess.
        JVerificationInterface.init(application, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                Log.d(TAG, "autoLoginInit code：" + code + ",result:" + result);
            }
        });
    }

    @Override
    public void init(Context context, final JGVerifyListener verifyListener) {
        //获取token
        Log.d(TAG, "PhoneLoginAuth init getToken..");
        // Both the device/network check and the SDK init state must pass before a token is
        // requested.
        boolean verifyEnable = JVerificationInterface.checkVerifyEnable(context);
        boolean initCheck = JVerificationInterface.isInitSuccess();

        if(verifyEnable && initCheck){
            // Waits at most 3000 ms for the token; code, message and operator are passed to the
            // caller unchanged.
            JVerificationInterface.getToken(context, 3000, new VerifyListener() {
                @Override
                public void onResult(int code, String message, String operator) {
                    verifyListener.onResult(code, message, operator);
                    Log.d(TAG, "getToken code=" + code + ", operator=" + operator);
                }
            });
        }else {
            if(verifyListener != null){
                // Reports failure with code 2002 and does not call the SDK; nothing is reported
                // when no listener was given.
                verifyListener.onResult(2002, "SDK初始化失败", "init failed");
            }
        }
    }

    @Override
    public void login(Context context, final String agreementUrl, final String policyUrl, JGVerifyListener listener) {
        Log.d(TAG, "PhoneLoginAuth loginAuth ..");
        // The fields must be set before getPortraitConfig, because the privacy links and the
        // custom view's click handler read them.
        this.listener = listener;
        this.agreementUrl = agreementUrl;
        this.policyUrl = policyUrl;
        JVerificationInterface.setCustomUIWithConfig(getPortraitConfig(context));
        LoginSettings settings = new LoginSettings();
        // Lets the SDK close the auth page by itself once login finishes.
        settings.setAutoFinish(true);
        // Auth flow timeout is 6 * 1000 = 6000 ms.
        settings.setTimeout(6 * 1000);
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(TAG, "cmd:" + cmd + ",msg:" + msg);
                // Reads the field rather than the parameter, so a later login call redirects
                // events from a page that is still open.
                PhoneLoginAuth.this.listener.onEvent(cmd, msg);
            }
        });
        JVerificationInterface.loginAuth(context, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String token, String operator) {
                Log.d(TAG, "code=" + code + " ,operator=" + operator);

                // The token goes to the listener saved by the most recent login, the same way as
                // the page events above.
                PhoneLoginAuth.this.listener.onResult(code, token, operator);
            }
        });
    }

    /**
     * 竖屏配置，portrait为竖屏配置的缩写标识
     */
    private JVerifyUIConfig getPortraitConfig(Context context) {

        // Builds a fresh config on each login call, so the URLs and views always match the current
        // call.
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();


        TextView otherLoginView = new TextView(context);
        otherLoginView.setText("其他登录方式");
        otherLoginView.setTextSize(10);
        otherLoginView.setTextColor(0xff333333);
        otherLoginView.setGravity(Gravity.CENTER);
        // The drawable is looked up by name in the host package; an unknown name gives id 0, which
        // leaves the view with no background.
        otherLoginView.setBackgroundResource(ResourceUtil.getDrawableId(context, "jg_login_btn_bg"));
        //注意布局参数，需要RelativeLayout.LayoutParams类型
        RelativeLayout.LayoutParams lpReg = new RelativeLayout.LayoutParams(dip2px(context, 80), dip2px(context, 26));
        //CENTER_HORIZONTAL 表示与父布局的水平方向居中
        //参数-1指相对于父布局，大于零表示相对于某个id所指向的View
        lpReg.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);


        // 自定义loading 控件
        ImageView loadingView = new ImageView(context);
        // Loading image and animation are also found by name; a missing one resolves to id 0.
        loadingView.setImageResource(ResourceUtil.getDrawableId(context, "umcsdk_load_dot_white"));
        RelativeLayout.LayoutParams layoutParamLoad = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamLoad.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(layoutParamLoad);
        Animation animation = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "umcsdk_anim_loading"));


        // Sizes are in dp and converted to px: at density 2.0 the 80x26 dp box becomes 160x52 px,
        // with a top margin of 400 px.
        lpReg.setMargins(0, dip2px(context, 200), 0, 0);
        otherLoginView.setLayoutParams(lpReg);

        //授权页点登录按钮时弹出加载框
        builder.setAuthBGImgPath("jg_login_bg") //设置背景图片
                .setLogoHidden(true)//隐藏logo图标
                .setNumberColor(0xff333333)//设置手机号码字体颜色
                .setNumFieldOffsetY(40) //设置手机号码栏到顶部的距离
                .setNumberSize(26) //设置手机号码字体大小
                .setLogBtnText("本机号码一键登录")//设置登录按钮文字
                .setLogBtnTextColor(0xffffffff)//设置登录按钮文字颜色
                .setLogBtnOffsetY(100) //设置登录按钮到顶部的距离
                .setLogBtnWidth(260) //设置登录按钮宽度
                .setLogBtnHeight(40)//设置登录按钮高度
                .setLogBtnImgPath("jg_login_btn_normal")//设置登录按钮图片
                .setAppPrivacyOne("《网络服务协议》", agreementUrl)
                .setAppPrivacyTwo("《隐私政策》", policyUrl)
                .setAppPrivacyColor(0xff666666, 0xff0085D0) //设置运营商协议字体颜色
                .setPrivacyState(true) //设置隐私条款checkbox状态选中
                .setPrivacyCheckboxHidden(true)//隐藏隐私条款checkbox
                .setPrivacyTextSize(10)
                .setPrivacyTextWidth(240)
                .setPrivacyWithBookTitleMark(true)//添加隐私条款书名号
                .setPrivacyTopOffsetY(160)//设置隐私条款到顶部的距离
                .setSloganHidden(true) //隐藏掉品牌
                .setDialogTheme(320, 240, 0, 0, false)
                .setLoadingView(loadingView, animation)
                .enableHintToast(true, Toast.makeText(context, "checkbox未选中，自定义提示", Toast.LENGTH_SHORT))
                .addCustomView(otherLoginView,
                        true, new JVerifyUIClickCallback() {
                            // Clicking the custom text view closes the auth page and reports the
                            // choice to the listener.
                            @Override
                            public void onClicked(Context context, View view) {
                                // The dismiss result is only logged; the listener below is called
                                // without waiting for it.
                                JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                                    @Override
                                    public void onResult(int code, final String content) {
                                        Log.d(TAG, "[dismissLoginAuthActivity] code = " + code + " desc = " + content);
                                    }
                                });

                                // The field is null when login was given a null listener.
                                if (listener != null) {
                                    listener.onClicked(true);
                                }
                            }
                        });

        return builder.build();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input, e.g. 26
        // dp at density 2.75 gives 71.5 + 0.5 = 72 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * No-op; tags and aliases are ignored by this implementation.
     */
    @Override
    public void addTagsAndAlias(Context context, String tags, String alias) {
    }

}
