/*
 * Builds a rounded card for an app update download: a title row with a close icon, a message area,
 * and one text button whose meaning changes with the download state. The button steps through a
 * small state machine held in loadingType (before load, loading, paused, finished). Each step
 * changes the button text and colour and tells the Listener to start, pause, continue or install.
 * Progress arrives from outside through setProgress, which fills in the views that loadingStart
 * added to the middle area and moves the state to finished once all bytes are in. initParams
 * attaches the listener; until then clicks only change the display.
 */
package com.pelvodex.kvyebc.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.kvyebc.ui.base.BaseLinearLayoutView;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 功能介绍：下载view
 **/
class UpdateView extends BaseLinearLayoutView implements View.OnClickListener {
	/**
	 * Receives the user's actions; set by initParams and may be null, and every call site checks
	 * for null before calling it.
	 */
	Listener mListener;
	private TextView buttonTextView;
	private TextView titleView;
	private TextView messageView;
	private LinearLayout middleView;
	private ImageView closeImg;
	/**
	 * Download states for the button: BEFORE_LOAD at construction, onClick moves it to LOADING and
	 * then between LOADING and LOADING_STOP, and setProgress sets FINISH.
	 */
	private static final int BEFORE_LOAD=-1;
	private static final int LOADING=1;
	private static final int LOADING_STOP =2;
	private static final  int FINISH=3;
	private int loadingType=BEFORE_LOAD;
	private ProgressBar progressBar;
	private TextView infoTV;
	private TextView percentageTV;
	private int rateOfProgress = 0;
	/**
	 * Callbacks fired by the state changes in onClick; onClose comes from the close icon and
	 * installApk from a button click after the download has finished.
	 */
	interface Listener {
		void onStart();

		void onPause();

		void onContinue();

		void onFailed();

		void onClose();

		void installApk();
	}

	public UpdateView(Context context) {
		super(context);
	}

	@Override
	protected void addItems() {
		RelativeLayout titleLayout = new RelativeLayout(getContext());
		titleLayout.setId(getNewId());
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,  dp(26));
		titleView = new TextView(getContext());
		titleView.setText("发现新版本");
		titleView.setTextSize(dp(6));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayout.addView(titleView, params);

		closeImg = new ImageView(getContext());
		closeImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeImg.setOnClickListener(this);
		RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imgParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleLayout.addView(closeImg,imgParam);
		getView().addView(titleLayout, titleParams);

		middleView = new LinearLayout(getContext());
		middleView.setOrientation(LinearLayout.VERTICAL);
		middleView.setId(getNewId());
		RelativeLayout.LayoutParams middleParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(100));
		middleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		middleParams.setMargins(dp(10), dp(10), dp(10), dp(10));
		messageView = new TextView(getContext());
		messageView.setId(getNewId());
		messageView.setText("检测到新版本");
		messageView.setTextSize(dp(6));
		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
		);
		messageParams.setMargins(dp(20),dp(20),dp(20),dp(20));
		messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		middleView.addView(messageView, messageParams);
		middleParams.addRule(RelativeLayout.BELOW,titleLayout.getId());
		getView().addView(middleView, middleParams);

		buttonTextView = new TextView(getContext());
		buttonInit(buttonTextView);
		buttonTextView.setText(ResUtils.getInstance().getString("pb_string_download_now"));
		buttonTextView.setTextColor(Color.GREEN);
		buttonTextView.setText("立即更新");
		buttonTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = (dp(10));
		buttonParams.addRule(RelativeLayout.BELOW, middleView.getId());
		getView().addView(buttonTextView, buttonParams);
	}

	private void buttonInit(TextView button) {
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The single button serves all four actions, so what a click does depends only on the
		// current loadingType; the close icon just forwards to onClose.
		if (v == buttonTextView){
			switch (loadingType){
				case BEFORE_LOAD:
					loadingStart();
					break;
				case LOADING:
					loadingStop();
					break;
				case LOADING_STOP:
					loadingContinue();
					break;
				case FINISH:
					askInstallApk();
					break;
			}

		}else if (v == closeImg){
			if (mListener != null) {
				mListener.onClose();
			}
		}
	}

	private void askInstallApk() {
		if (mListener != null){
			mListener.installApk();
		}
	}

	/**
	 * Swaps the message for download details: hides messageView and appends an info line, a
	 * horizontal progress bar scaled 0 to 100 and a percentage line to middleView. The views are
	 * created only when null but added on every call. This method is reached only from
	 * BEFORE_LOAD, and nothing sets that state again, so they are added once.
	 */
	private void loadingStart(){
		buttonTextView.setText(ResUtils.getInstance().getString("pb_string_stop_download"));
		buttonTextView.setTextColor(Color.BLUE);
		buttonTextView.setTextSize(dp(5));
        loadingType = LOADING;
        messageView.setVisibility(View.GONE);
		if (infoTV == null) {
			infoTV =new  TextView(getContext());
		}
		infoTV.setText(ResUtils.getInstance().getString("pb_string_download_new_version"));
		infoTV.setTextColor(Color.GRAY);
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		middleView.addView(infoTV,infoParams);
        if (progressBar == null) progressBar= new ProgressBar(getContext(),null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
		LinearLayout.LayoutParams progressParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		middleView.addView(progressBar,progressParam);
        if (percentageTV == null) {
            percentageTV = new TextView(getContext());
        }
        percentageTV.setTextColor(Color.GRAY);
        percentageTV.setTextSize(dp(5));
		LinearLayout.LayoutParams percentageTVParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		middleView.addView(percentageTV,percentageTVParam);
        if (mListener != null) mListener.onStart();
    }
        /**
         * Pausing changes only the state and the button label; setProgress ignores updates while
         * paused, so the bar stays where it was until loadingContinue.
         */
        private void loadingStop(){
		buttonTextView.setTextColor(Color.RED);
		buttonTextView.setText(ResUtils.getInstance().getString("pb_string_keep_download"));
		loadingType = LOADING_STOP;
		Toast.makeText(getContext(),"keep upload",Toast.LENGTH_SHORT).show();
		if (mListener != null) mListener.onPause();
	}
	private void loadingContinue(){
		buttonTextView.setTextColor(Color.BLUE);
		loadingType = LOADING;
		buttonTextView.setText(ResUtils.getInstance().getString("pb_string_stop_download"));
		if (mListener != null) mListener.onContinue();
	}

	/**
	 * An empty or null title or message keeps the default text set in addItems; the listener is
	 * replaced even when null.
	 */
	public void initParams(String title, String message, Listener listener) {
		if (!TextUtils.isEmpty(title)) titleView.setText(title);
		if (!TextUtils.isEmpty(message)) messageView.setText(message);
		mListener = listener;
	}
	
	/**
	 * Calls before loadingStart are dropped because progressBar is still null, and a call with
	 * both sizes zero is dropped up front. Example: 1,572,864 of 3,145,728 bytes gives "1.5M/3.0M"
	 * in infoTV, ratio 0.5, a percentage line of "downloaded：50.00 %" and a progress value of 50.
	 */
	public void setProgress(long loadedSize,long totalSize){
		if (totalSize==loadedSize&&totalSize==0l) return;
		if (progressBar != null) {
			if (loadingType==LOADING_STOP|| loadingType==FINISH) return;
			// sizes in MB, rounded to two decimals
			float loadedSizeM = (float) ((float) Math.round((double) loadedSize / 1024 / 1024 * 100)/100.0);
			float totalSizeM = (float) ((float) Math.round((double) totalSize / 1024 / 1024 * 100)/100.0);
			// The ratio uses the byte counts. For example, 5 MB of 10 MB gives 0.5, shown as
			// "50.0%". An unknown total (0 or -1) gives 0.
			float ratio = totalSize > 0 ? (float) loadedSize / totalSize : 0;
			FLogger.d("fusion_sdk", "loadedSize=="+loadedSizeM+",totalSize=="+totalSizeM+",percent=="+ratio);
			DecimalFormat format = new DecimalFormat("0.0");
			String percentageStr = format.format(ratio*100);
			if (percentageTV != null) percentageTV.setText(percentageStr+"%");
            if (infoTV != null) infoTV.setText(loadedSizeM+"M/"+totalSizeM+"M");
            percentageTV.setText(String.format(Locale.CHINA,"downloaded：%.2f %%",ratio*100));
            // Equal counts mark the end, so the next button click asks the listener to install,
            // and later progress calls return early at the state check above.
            if (loadedSize == totalSize) {
                loadingType = FINISH;
            }
            if (loadingType == FINISH) {
                buttonTextView.setTextColor(Color.RED);
                buttonTextView.setText(ResUtils.getInstance().getString("pb_string_install"));
            }
			// The cast truncates, so a ratio of 0.999 shows as 99 on the bar.
			if (progressBar != null) progressBar.setProgress((int) (ratio*100));
		}
	}
}
