/*
 * Configures a WebView with one fixed set of page settings and then loads a url in it. Everything
 * happens in a single static call, and all settings and the client are applied before loadUrl so
 * the first page already uses them.
 */
package cn.pelvodex.eiyehd.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebSettingsUtils {

    /**
     * Applies the SDK's page settings (JavaScript and DOM storage on, no cache, zoom without
     * controls), keeps link navigation inside the view and loads the url.
     */
    public static void webSettings(Context context, WebView webview, String url) {
        WebSettings webSettings = webview.getSettings();

        // setMixedContentMode exists only from API 21, so older devices skip it; compatibility
        // mode lets a secure page load some insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Zoom works by gesture (built-in zoom below) while the on-screen zoom buttons stay
        // hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(url);
    }
}
