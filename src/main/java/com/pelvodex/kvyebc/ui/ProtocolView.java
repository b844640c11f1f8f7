/*
 * Builds a privacy-policy panel from a hidden title bar, a WebView that shows the policy page, a
 * red tip line and a row with cancel and agree buttons, stacked top to bottom by RelativeLayout
 * BELOW rules. addItems creates every child view. initParams then supplies the page URL, the tip
 * text and the Listener, so it must come after addItems or it dereferences a null WebView. Button
 * taps arrive in onClick, which forwards them to the Listener, and a cancel tap also shows the tip
 * text again.
 */
package com.pelvodex.kvyebc.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.kvyebc.ui.base.BaseLinearLayoutView;
import com.pelvodex.kvyebc.utils.ResUtils;
import com.pelvodex.kvyebc.utils.UIUtil;

/***
 * @describe 用户隐私协议
 */
class ProtocolView extends BaseLinearLayoutView implements View.OnClickListener {
    private TextView protocolAgreeTv;
    private LinearLayout protocolTopLayout;
    private WebView protocolWebView;
    private Button cancelBtn;
    private Button agreeBtn;
    Listener mListener;
    /**
     * Tip text for the red label. It stays empty until initParams sets it, and it is written into
     * the label at build time and again on each cancel tap.
     */
    private String tips = "";

    public ProtocolView(Context context) {
        super(context);
    }

    /**
     * Only stores the tips and the listener and starts loading the URL. The red label is not
     * refreshed here, so new tip text appears on the next cancel tap.
     */
    protected void initParams(String url, String tips, Listener mListener) {
        this.tips = tips;
        this.mListener = mListener;
        protocolWebView.loadUrl(url);
    }

    @Override
    protected void addItems() {
        protocolTopLayout = new LinearLayout(getContext());
        // Created GONE, and nothing in this class makes it visible, so the policy title is not
        // shown by default.
        protocolTopLayout.setVisibility(View.GONE);
        protocolTopLayout.setId(getNewId());
        TextView titleView = new TextView(getContext());
        titleView.setText("隐私政策");
        titleView.setTextSize(dp(6));
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        LinearLayout.LayoutParams topTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        protocolTopLayout.addView(titleView, topTitleParams);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(36));
        getView().addView(protocolTopLayout, topParams);

        protocolWebView = new WebView(getContext());
        protocolWebView.setWebViewClient(new WebViewClient() {
            // 链接在当前 WebView 内打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here tells the WebView that the navigation
                // is handled, so the link is not passed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        protocolWebView.setId(getNewId());
        RelativeLayout.LayoutParams webParams;
        // The height is picked once at build time: 300dp in portrait and 260dp otherwise. Rotating
        // later does not resize the view.
        if (UIUtil.isOrientationVertical(getContext())) {
            webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(300));
        } else {
            webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(260));
        }
        webParams.setMargins(dp(1), dp(1), dp(1), dp(4));
        // The rule refers to the id assigned with setId above, so that setId has to run before the
        // rule is built for the BELOW anchor to resolve.
        webParams.addRule(RelativeLayout.BELOW, protocolTopLayout.getId());

        getView().addView(protocolWebView, webParams);

        protocolAgreeTv = new TextView(getContext());
        protocolAgreeTv.setId(getNewId());
        protocolAgreeTv.setTextSize(dp(6));
        protocolAgreeTv.setText(tips);
        protocolAgreeTv.setTextColor(Color.RED);
        protocolAgreeTv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipsParams.addRule(RelativeLayout.BELOW, protocolWebView.getId());
        getView().addView(protocolAgreeTv, tipsParams);

        // A plain LinearLayout with the default horizontal orientation, so cancel sits on the left
        // and agree on the right, 30dp apart through the agree button's left margin.
        LinearLayout layout = new LinearLayout(getContext());
        cancelBtn = new Button(getContext());
        cancelBtn.setTextColor(Color.parseColor("#ffffff"));
        cancelBtn.setBackgroundColor(Color.parseColor("#ddcf4231"));
        cancelBtn.setText(ResUtils.getInstance().getString("pb_string_cancle"));
        cancelBtn.setOnClickListener(this);
        layout.addView(cancelBtn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        agreeBtn = new Button(getContext());
        agreeBtn.setTextColor(Color.parseColor("#ffffff"));
        agreeBtn.setText(ResUtils.getInstance().getString("pb_string_agree"));
        agreeBtn.setOnClickListener(this);
        agreeBtn.setBackgroundColor(Color.parseColor("#dd23b260"));
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        agreeParams.leftMargin = dp(30);
        layout.addView(agreeBtn, agreeParams);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dp(36));
        layoutParams.addRule(RelativeLayout.BELOW, protocolAgreeTv.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        getView().addView(layout, layoutParams);
    }

    @Override
    public void onClick(View view) {
        // The buttons are told apart by reference, and any other view is ignored.
        if (view == cancelBtn) {
            // Cancel applies the current tips again and forces the label visible before notifying.
            // With no listener set, only the label changes.
            protocolAgreeTv.setText(tips);
            protocolAgreeTv.setVisibility(View.VISIBLE);
            if (mListener != null) mListener.clickCancel();
        } else if (view == agreeBtn) {
            if (mListener != null) mListener.clickOK();
        }
    }

    /**
     * Callback for the two buttons: clickCancel for cancel and clickOK for agree.
     */
    interface Listener {
        public void clickCancel();

        public void clickOK();
    }


}
