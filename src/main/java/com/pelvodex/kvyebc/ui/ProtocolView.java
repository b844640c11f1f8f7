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
    private WebView protocol_WV;
    private Button cancelBtn;
    private Button agreeBtn;
    Listener mListener;
    private String tips = "";

    public ProtocolView(Context context) {
        super(context);
    }

    protected void initParams(String url, String tips, Listener mListener) {
        this.tips = tips;
        this.mListener = mListener;
        protocol_WV.loadUrl(url);
    }

    @Override
    protected void addItems() {
        protocolTopLayout = new LinearLayout(getContext());
        protocolTopLayout.setVisibility(View.GONE);
        protocolTopLayout.setId(getNewId());
        TextView titleView = new TextView(getContext());
        titleView.setText("隐私政策");
        titleView.setTextSize(dp(6));
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        LinearLayout.LayoutParams topTitleParamms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        protocolTopLayout.addView(titleView, topTitleParamms);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(36));
        getView().addView(protocolTopLayout, topParams);

        protocol_WV = new WebView(getContext());
        protocol_WV.setWebViewClient(new WebViewClient() {
            // 链接在当前 WebView 内打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        protocol_WV.setId(getNewId());
        RelativeLayout.LayoutParams webParams;
        if (UIUtil.isOrientationVertical(getContext())) {
            webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(300));
        } else {
            webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(260));
        }
        webParams.setMargins(dp(1), dp(1), dp(1), dp(4));
        webParams.addRule(RelativeLayout.BELOW, protocolTopLayout.getId());

        getView().addView(protocol_WV, webParams);

        protocolAgreeTv = new TextView(getContext());
        protocolAgreeTv.setId(getNewId());
        protocolAgreeTv.setTextSize(dp(6));
        protocolAgreeTv.setText(tips);
        protocolAgreeTv.setTextColor(Color.RED);
        protocolAgreeTv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        RelativeLayout.LayoutParams tipsParamms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsParamms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipsParamms.addRule(RelativeLayout.BELOW, protocol_WV.getId());
        getView().addView(protocolAgreeTv, tipsParamms);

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
        LinearLayout.LayoutParams paramms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramms.leftMargin = dp(30);
        layout.addView(agreeBtn, paramms);


        RelativeLayout.LayoutParams layoutParamms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dp(36));
        layoutParamms.addRule(RelativeLayout.BELOW, protocolAgreeTv.getId());
        layoutParamms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        getView().addView(layout, layoutParamms);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelBtn) {
            protocolAgreeTv.setText(tips);
            protocolAgreeTv.setVisibility(View.VISIBLE);
            if (mListener != null) mListener.clickCancle();
        } else if (view == agreeBtn) {
            if (mListener != null) mListener.clickOK();
        }
    }

    interface Listener {
        public void clickCancle();

        public void clickOK();
    }


}
