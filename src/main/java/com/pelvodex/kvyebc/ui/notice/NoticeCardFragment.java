/*
 * Subclasses call buildCard while creating their view and then use the card and closeView fields
 * it fills. The fields stay null until that call. newPageView supplies the WebViews that
 * subclasses place in the card.
 */
package com.pelvodex.kvyebc.ui.notice;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvodex.kvyebc.ui.base.BaseFragment;
import com.pelvodex.kvyebc.ui.widget.CloseShape;
import com.pelvodex.kvyebc.utils.UIUtil;

/**
 * The card both notices show: a dimmed root holding a white card with the content under a close
 * button at the top right.
 */
abstract class NoticeCardFragment extends BaseFragment {
    /**
     * ActiveNoticeFragment inserts a page into this card beneath the close button.
     */
    protected FrameLayout card;
    protected ImageView closeView;

    /** The root view, with content filling the card. */
    protected View buildCard(View content) {
        FrameLayout root = new FrameLayout(getContext());
        // 0x99000000 is black with alpha 0x99, that is 153 out of 255, roughly 60% opaque.
        root.setBackgroundColor(0x99000000);

        card = new FrameLayout(getContext());
        card.setBackgroundColor(Color.WHITE);
        boolean vertical = UIUtil.isOrientationVertical(getContext());
        // A portrait card is 320 by 440 dp and a landscape card 460 by 300 dp, centred in the
        // dimmed root.
        root.addView(card, new FrameLayout.LayoutParams(
                vertical ? dp(320) : dp(460), vertical ? dp(440) : dp(300), Gravity.CENTER));
        card.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        closeView = new ImageView(getContext());
        closeView.setImageDrawable(new ShapeDrawable(new CloseShape(Color.WHITE, Color.GRAY)));
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.TOP | Gravity.END);
        closeParams.setMargins(dp(6), dp(6), dp(6), dp(6));
        // Added after the content, so it is drawn above it.
        card.addView(closeView, closeParams);
        return root;
    }

    /** A WebView for a notice page; links open in it. */
    protected WebView newPageView() {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in the same view and returning true keeps navigation inside
                // the card.
                view.loadUrl(url);
                return true;
            }
        });
        return webView;
    }
}
