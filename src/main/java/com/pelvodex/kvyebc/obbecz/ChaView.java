/*
 * Builds a full-screen page view and adds it to the base layout's root. The view is a
 * RelativeLayout holding a WebView that fills it and a 30dp close icon pinned 8dp from the
 * top-right corner. Taps on the icon go to the registered Listener, so the owner decides what
 * closing means.
 */
package com.pelvodex.kvyebc.obbecz;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvodex.kvyebc.ui.base.BaseLinearLayoutView;
import com.pelvodex.kvyebc.utils.UIUtil;

class ChaView extends BaseLinearLayoutView implements View.OnClickListener{
	/**
	 * Callback the host implements to react to the close icon; only one listener is held, and a
	 * later setOnCloseListener replaces the earlier one.
	 */
	interface Listener{
		void clickClose();
	}

	private Listener mListener;

	public void  setOnCloseListener(Listener listener){
		mListener = listener;
	}
	
	WebView webView;
	ImageView closeBtnImg;

	public ChaView(Context context) {
		super(context);
	}

	public WebView getWebView(){
		return webView;
	}


	@Override
	protected void addItems() {
		boolean isVertical = UIUtil.isOrientationVertical(getContext());

		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

		webView = new WebView(getContext());
		RelativeLayout.LayoutParams rlpWeb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.addView(webView,rlpWeb);

		// The icon uses a platform drawable, so no app resource is needed, and this view is its
		// click listener.
		closeBtnImg = new ImageView(getContext());
		closeBtnImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeBtnImg.setOnClickListener(this);
		RelativeLayout.LayoutParams rlpCloseBtnImg = new RelativeLayout.LayoutParams(dp(30),dp(30));
		rlpCloseBtnImg.topMargin = dp(8);
		rlpCloseBtnImg.rightMargin = dp(8);
		rlpCloseBtnImg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlpCloseBtnImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout.addView(closeBtnImg,rlpCloseBtnImg);
		getView().addView(relativeLayout,llp);

	}

	@Override
	public void onClick(View v) {
		// Only the close icon registers this view as its click listener; with no listener set the
		// tap is ignored.
		if(v == closeBtnImg){
			if(mListener!=null){
				mListener.clickClose();
			}
		}
	}
}
