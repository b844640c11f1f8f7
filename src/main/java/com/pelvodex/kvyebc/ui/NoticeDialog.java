/*
 * Builds a notice or yes/no dialog entirely in code and passes its clicks to a dialogListener. The
 * constructor stores the three strings and prepares a title-less, transparent window with a
 * dismiss hook. show(mode) then builds a new NoticeView, fills it in notice or confirm layout, and
 * sets it as the content before showing. NoticeView's click handler dismisses the dialog and then
 * calls the matching listener method, so each button press also leads to onDismiss.
 */
package com.pelvodex.kvyebc.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.kvyebc.primary.listenercallbacks.dialogListener;
import com.pelvodex.kvyebc.ui.base.BaseButtonDrawable;
import com.pelvodex.kvyebc.ui.base.BaseLinearLayoutView;
import com.pelvodex.kvyebc.utils.ResUtils;

/***
 * @describe 公告 / 确认弹窗
 * Modes 1 and 2: a = title, b = message, c = button label ("" → OK); the button dismisses and calls
 * clickConfirm. Mode 2 (banned user) cannot be closed by back or an outside tap.
 * Mode 3: a = question, b = cancel label → clickCancel, c = confirm label → clickConfirm.
 * Every mode calls onDismiss when the dialog goes away. The listener may be null.
 */
public class NoticeDialog extends Dialog {
    private String a;
    private String b;
    private String c;
    private dialogListener mListener;

    /**
     * The strings are only stored here; show(mode) decides how they are used.
     */
    public NoticeDialog(Activity activity, String a, String b, String c, dialogListener listener) {
        super(activity);
        this.a = a;
        this.b = b;
        this.c = c;
        this.mListener = listener;
        // This must run before any content is set, and show sets the content later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background removes the default dialog frame, so only the code-built
        // view is seen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set once here, so onDismiss is reported however the dialog goes away: by a button, by
        // back, or by a dismiss call from elsewhere.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) mListener.onDismiss();
            }
        });
    }

    public void show(int mode) {
        // A new view is built on every show call, so showing again rebuilds the content instead of
        // reusing the old buttons.
        NoticeView noticeView = new NoticeView(getContext());
        // Any mode other than 3 uses the notice layout, so 1, 2 or any other number shows a title,
        // a message and one button.
        if (mode == 3) {
            noticeView.initConfirm(a, b, c);
        } else {
            noticeView.initNotice(a, b, c);
        }
        setContentView(noticeView.getView());
        // Only mode 2 blocks back; the next line blocks outside taps in every mode. In mode 1,
        // back closes the dialog and calls onDismiss but not clickConfirm.
        setCancelable(mode != 2);
        setCanceledOnTouchOutside(false);
        show();
    }

    /**
     * Code-built card: title, message and a row of one or two buttons.
     */
    private class NoticeView extends BaseLinearLayoutView implements View.OnClickListener {
        private TextView titleView;
        private TextView messageView;
        private Button cancelBtn;
        private Button confirmBtn;

        NoticeView(android.content.Context context) {
            super(context);
        }

        @Override
        protected void addItems() {
            titleView = new TextView(getContext());
            // The view needs an id because the message and the button row are placed with
            // RelativeLayout BELOW rules against it.
            titleView.setId(getNewId());
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(dp(10), dp(10), dp(10), dp(10));
            getView().addView(titleView, titleParams);

            messageView = new TextView(getContext());
            messageView.setId(getNewId());
            messageView.setTextColor(Color.DKGRAY);
            // A long message scrolls inside a 240dp box instead of pushing the buttons off screen;
            // the scrolling method lets the TextView respond to drags.
            messageView.setMaxHeight(dp(240));
            messageView.setMovementMethod(new ScrollingMovementMethod());
            RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            messageParams.setMargins(dp(10), 0, dp(10), dp(10));
            messageParams.addRule(RelativeLayout.BELOW, titleView.getId());
            getView().addView(messageView, messageParams);

            LinearLayout buttons = new LinearLayout(getContext());
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            cancelBtn = new Button(getContext());
            cancelBtn.setTextColor(Color.WHITE);
            cancelBtn.setBackground(BaseButtonDrawable.getDrawable("#AAAAAA", "#888888"));
            cancelBtn.setOnClickListener(this);
            // Zero width with weight 1 makes two buttons split the row evenly; when cancel is
            // GONE, the confirm button takes the whole row.
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            cancelParams.rightMargin = dp(10);
            buttons.addView(cancelBtn, cancelParams);
            confirmBtn = new Button(getContext());
            confirmBtn.setTextColor(Color.WHITE);
            confirmBtn.setBackground(BaseButtonDrawable.getDefaultDrawable());
            confirmBtn.setOnClickListener(this);
            buttons.addView(confirmBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonsParams.addRule(RelativeLayout.BELOW, messageView.getId());
            buttonsParams.setMargins(dp(10), 0, dp(10), dp(5));
            getView().addView(buttons, buttonsParams);
        }

        void initNotice(String title, String message, String button) {
            titleView.setText(title);
            messageView.setText(message);
            cancelBtn.setVisibility(View.GONE);
            // A null or empty label falls back to the OK string from resources.
            confirmBtn.setText(TextUtils.isEmpty(button) ? ResUtils.getInstance().getString("pb_string_ok") : button);
        }

        void initConfirm(String question, String cancel, String confirm) {
            titleView.setText(question);
            // In confirm mode b becomes the cancel label, so the message line is hidden.
            messageView.setVisibility(View.GONE);
            cancelBtn.setText(cancel);
            confirmBtn.setText(confirm);
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the callback; with a null listener a click only
            // closes it.
            dismiss();
            if (mListener == null) return;
            // Buttons are matched by identity. In notice mode only confirm is visible, so only
            // clickConfirm can occur.
            if (v == cancelBtn) {
                mListener.clickCancel();
            } else if (v == confirmBtn) {
                mListener.clickConfirm();
            }
        }
    }
}
