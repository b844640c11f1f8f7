/*
 * build puts the two values in the arguments, and getExtraParams reads them back.
 * onChildCreateView creates the WebView inside the card, and processLogic loads the chosen URL
 * into it, so the view must exist first. Both the close button and back go through close, which
 * runs its work only once.
 */
package com.pelvodex.kvyebc.ui.notice;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.pelvodex.kvyebc.obbecz.NtnewstarActivity;
import com.pelvodex.kvyebc.urlRequest.PolymerUrls;
import com.pelvodex.kvyebc.utils.UIUtil;

/**
 * 初始化公告
 * Shows the init notice page in a WebView card. When notice_cfg is itself an http(s) URL, that page
 * is shown; otherwise the notice page of the current orientation (PolymerUrls.getNotice) is loaded
 * with type_id and notice_cfg as query values. Closing (button or back) tells NtnewstarActivity
 * that the page is finished, so SDK init goes on, and finishes the activity.
 */
public class InitNoticeFragment extends NoticeCardFragment {
    /**
     * These keys name the arguments and also serve as the query parameter names in getNoticeUrl.
     */
    private static final String KEY_NOTICE_CFG = "notice_cfg";
    private static final String KEY_TYPE_ID = "type_id";

    private String noticeCfg;
    private String typeId;
    private WebView webView;
    /**
     * Set on the first close so that initFinish and finishFragment run only once, even if a button
     * tap and back both arrive.
     */
    private boolean closed;

    public static Fragment build(String noticeCfg, String typeId) {
        InitNoticeFragment fragment = new InitNoticeFragment();
        Bundle args = new Bundle();
        args.putString(KEY_NOTICE_CFG, noticeCfg);
        args.putString(KEY_TYPE_ID, typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = newPageView();
        return buildCard(webView);
    }

    @Override
    protected void getExtraParams() {
        Bundle args = getArguments();
        if (args != null) {
            noticeCfg = args.getString(KEY_NOTICE_CFG);
            typeId = args.getString(KEY_TYPE_ID);
        }
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void processLogic() {
        webView.loadUrl(getNoticeUrl());
    }

    private String getNoticeUrl() {
        if (!TextUtils.isEmpty(noticeCfg) && (noticeCfg.startsWith("http://") || noticeCfg.startsWith("https://"))) {
            return noticeCfg;
        }
        // getNotice receives true when the screen is not vertical, that is in landscape.
        String base = PolymerUrls.getInstance().getNotice(!UIUtil.isOrientationVertical(getContext()));
        Uri.Builder builder = Uri.parse(base).buildUpon();
        // Empty or null values are left out of the query instead of being sent as blank
        // parameters.
        if (!TextUtils.isEmpty(typeId)) builder.appendQueryParameter(KEY_TYPE_ID, typeId);
        if (!TextUtils.isEmpty(noticeCfg)) builder.appendQueryParameter(KEY_NOTICE_CFG, noticeCfg);
        return builder.build().toString();
    }

    @Override
    protected void setListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        close();
        return true;
    }

    private void close() {
        if (closed) return;
        closed = true;
        // initFinish is called only when the host is NtnewstarActivity; under any other host the
        // fragment just finishes.
        if (getActivity() instanceof NtnewstarActivity) {
            ((NtnewstarActivity) getActivity()).initFinish();
        }
        finishFragment();
    }

    @Override
    public void onDestroyView() {
        // Destroyed and cleared when the view goes away, so the page stops and is not reused.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
