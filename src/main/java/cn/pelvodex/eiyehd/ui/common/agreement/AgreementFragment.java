/*
 * A BaseFragment that splits page setup across its hooks: getExtraParams reads the URL,
 * loadViewLayout and findViewById look up the layout and views by resource name, processLogic
 * loads the page, and setListener wires the close button. Back presses first walk the WebView
 * history, and onDestroy releases the WebView.
 */
package cn.pelvodex.eiyehd.ui.common.agreement;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.pelvodex.eiyehd.ui.BaseFragment;
import cn.pelvodex.eiyehd.ui.UiConstants;
import cn.pelvodex.eiyehd.ui.fragment.BasePresenter;
import cn.pelvodex.eiyehd.util.WebSettingsUtils;

/**
 * Agreement or privacy page: shows the argument webview_url in a WebView; the close button finishes the activity,
 * back goes back in the page history first.
 */
public class AgreementFragment extends BaseFragment<BasePresenter> {
    private String url;
    private WebView webView;
    private ImageView imgClose;

    @Override
    protected void getExtraParams() {
        if (getArguments() != null) {
            // A missing argument leaves url null, and that null is what gets passed to
            // WebSettingsUtils.
            url = getArguments().getString("webview_url");
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(UiConstants.get().getLayout().pb_webview_page());
    }

    @Override
    protected void findViewById() {
        webView = (WebView) findViewById("wv_webview_page");
        imgClose = (ImageView) findViewById("img_webview_page_close");
    }

    @Override
    protected void processLogic() {
        WebSettingsUtils.webSettings(getActivity(), webView, url);
    }

    @Override
    protected void setListener() {
        imgClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == imgClose) {
            close();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so the page is not left until its history is
        // used up.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public void onDestroy() {
        // Nulled after destroy so that a later back press skips the dead WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
