/*
 * Shows a web page in a dialog: a dimmed root layout fills the window and a WebView sits centred
 * in it, sized for the current orientation. onCreate builds the views and exposes a WVInterface
 * bridge to the page's JavaScript, and the bridge's close action dismisses the dialog. It then
 * hands the WebView and URL to WebSettingsUtils. When the dialog stops, the WebView is destroyed.
 */
package cn.pelvodex.eiyehd.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.pelvodex.eiyehd.util.WebSettingsUtils;
import cn.pelvodex.eiyehd.wvhelper.WVInterface;
import cn.pelvodex.eiyehd.wvhelper.WebViewAction;

public class WebviewDialog extends Dialog {

    private String kfDesc;
    private String kfQQ;
    /**
     * Set as the root layout's tag in onCreate.
     */
    private String VIEW_TAG_DIALOG = "dialogView";
    private String url;
    private WebView webView;

    public WebviewDialog(Context context, String url, String kfQQ, String kfDesc) {
        // Uses the platform's device-default dialog theme; the title bar is removed in onCreate.
        super(context, android.R.style.Theme_DeviceDefault_Dialog);
        this.kfDesc = kfDesc;
        this.kfQQ = kfQQ;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout rootLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp);
        // Translucent dark backdrop filling the window behind the centred page.
        rootLayout.setBackgroundColor(Color.parseColor("#b0000000"));

        webView = new WebView(getContext());

        RelativeLayout.LayoutParams wvLayoutParams;
        // Portrait gets a 300x500 dp box and landscape 500x300 dp, so the long side of the page
        // follows the long side of the screen; at density 3 portrait becomes 900x1500 px.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            wvLayoutParams = new RelativeLayout.LayoutParams(dp2Px(300), dp2Px(500));
        } else {
            wvLayoutParams = new RelativeLayout.LayoutParams(dp2Px(500), dp2Px(300));
        }
        wvLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView.setLayoutParams(wvLayoutParams);
        // The bridge receives the kfQQ and kfDesc values passed to the constructor; its close
        // callback dismisses this dialog and its goBack callback does nothing.
        WVInterface wvInterface = new WVInterface(getContext(), kfQQ, kfDesc, new WebViewAction() {
            @Override
            public void close() {
                dismiss();
            }

            @Override
            public void goBack() {
            }
        });

        // Pages in this WebView reach the bridge as the JavaScript object GAMESDK; it is
        // registered before WebSettingsUtils.webSettings is handed the WebView and the url.
        webView.addJavascriptInterface(wvInterface, "GAMESDK");
        rootLayout.addView(webView);

        WebSettingsUtils.webSettings(getContext(), webView, url);


        rootLayout.setTag(VIEW_TAG_DIALOG);
        setContentView(rootLayout);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed: the page and its GAMESDK bridge are released; each showing builds a new dialog.
        webView.destroy();
    }

    /**
     * Converts dp to pixels with the display density, adding 0.5 before truncation so positive
     * values round to nearest: 300 dp at density 1.5 gives 450.5, then 450.
     */
    protected int dp2Px(float dpValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
