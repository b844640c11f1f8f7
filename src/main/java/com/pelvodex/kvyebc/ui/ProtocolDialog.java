/*
 * Wraps ProtocolView in a title-less dialog that back and outside taps cannot close, and turns its
 * two button clicks into agreed or cancelled calls that carry the dialog itself.
 */
package com.pelvodex.kvyebc.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/***
 * @describe 隐私协议弹窗
 * Hosts ProtocolView. Not cancelable: it closes only when the listener dismisses it (on agree).
 */
public class ProtocolDialog extends Dialog {

    /**
     * Neither callback dismisses the dialog here; the receiver gets the dialog so that it decides
     * whether to close it.
     */
    public interface Listener {
        void agreed(ProtocolDialog dialog);

        void cancelled(ProtocolDialog dialog);
    }

    public ProtocolDialog(Activity activity, String url, String tips, final Listener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ProtocolView protocolView = new ProtocolView(activity);
        protocolView.initParams(url, tips, new ProtocolView.Listener() {
            @Override
            public void clickCancel() {
                // With a null listener both buttons do nothing, and the dialog stays open.
                if (listener != null) listener.cancelled(ProtocolDialog.this);
            }

            @Override
            public void clickOK() {
                if (listener != null) listener.agreed(ProtocolDialog.this);
            }
        });
        // The view is built and set in the constructor, so a plain show() displays it.
        setContentView(protocolView.getView());
    }
}
