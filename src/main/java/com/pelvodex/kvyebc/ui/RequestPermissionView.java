/*
 * Shows a notice that permissions are disabled, made of a centered title, a message below it and
 * one full-width button, each anchored under the previous view by id. addItems fills in default
 * texts, initParams may replace them, and a button tap calls the Listener's clickOk.
 */
package com.pelvodex.kvyebc.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.kvyebc.ui.base.BaseButtonDrawable;
import com.pelvodex.kvyebc.ui.base.BaseLinearLayoutView;

class RequestPermissionView extends BaseLinearLayoutView implements View.OnClickListener {

    private TextView tvTitleView;
    private TextView tvMessageView;
    private Listener mListener;

    public RequestPermissionView(Context context) {
        super(context);
    }

    /**
     * A null or empty title or message keeps the default text set in addItems. The listener is
     * replaced even when null, and then taps do nothing.
     */
    public void initParams(String title, String message, Listener listener) {
        if (!TextUtils.isEmpty(title)) {
            tvTitleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessageView.setText(message);
        }
        mListener = listener;
    }

    @Override
    protected void addItems() {
        tvTitleView = new TextView(getContext());
        tvTitleView.setId(getNewId());
        tvTitleView.setText("已禁用权限，请手动授予");
        tvTitleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tvTitleView.setTextColor(Color.BLACK);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        titleParams.setMargins(dp(20), dp(20), dp(20), dp(20));
        getView().addView(tvTitleView, titleParams);

        tvMessageView = new TextView(getContext());
        tvMessageView.setId(getNewId());
        tvMessageView.setTextColor(Color.BLACK);
        tvMessageView.setText("存储、设备信息权限已禁用，需前往设置开启,才能正常体验游戏，若有疑问，请联系客服QQ123456789");
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These margins are plain numbers, not passed through dp() like the title's margins, so
        // their on-screen size changes with screen density.
        messageParams.setMargins(30, 20, 30, 20);
        messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageParams.addRule(RelativeLayout.BELOW, tvTitleView.getId());
        getView().addView(tvMessageView, messageParams);
        Button button = new Button(getContext());
        buttonInit(button);
        button.setOnClickListener(this);
        button.setText("Go to Setting");
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.BELOW, tvMessageView.getId());
        // The margins come from the button's minimum height at this point. For example, a minimum
        // height of 96 gives a top margin of 48 and a bottom margin of 32, by integer division.
        btnParams.topMargin = button.getMinimumHeight() / 2;
        btnParams.bottomMargin = button.getMinimumHeight() / 3;
        getView().addView(button, btnParams);
    }

    private void buttonInit(Button button) {
        button.setTextColor(Color.WHITE);
        button.setBackground(BaseButtonDrawable.getDefaultDrawable());
    }

    @Override
    public void onClick(View view) {
        // Only the button registers this listener, so any call here is a tap on it.
        if (mListener != null) mListener.clickOk();
    }

    interface Listener {
        public void clickOk();
    }


}
