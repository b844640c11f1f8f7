/*
 * Shows a one-off speech-bubble tip in its own window over an Activity, with a close icon. The tip
 * is placed at given pixel coordinates and then shrunk to fit its text. The constructor builds the
 * window parameters, then the views, then adds itself to the WindowManager; if adding throws,
 * isShowing turns false. A task posted during view building adds the close icon and resizes the
 * window once real sizes are known. The close icon, the back key and remove() all detach the
 * window, and onDetachedFromWindow then drops the WindowManager and Activity references and clears
 * isShowing.
 */
package cn.pelvodex.eiyehd.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelvodex.eiyehd.ui.weight.ChatShape;

import com.pelvodex.kvyebc.ui.widget.CloseShape;

public class TipsFloatView extends RelativeLayout {
	private WindowManager wm;
	private WindowManager.LayoutParams wlp;
	private Activity mContext;
	private String msg;
	private int width;
	private int height;
	/**
	 * Initial window offsets in pixels from the top-left corner, since the gravity is LEFT | TOP.
	 */
	private int indexX;
	private int indexY;
	private RelativeLayout textContainer;
	/**
	 * Chooses the right-hand bubble image and leaves the close icon at the left edge; otherwise
	 * the icon is aligned right.
	 */
	private boolean isRightSide = false;

	public boolean isShowing() {
		return isShowing;
	}

	private boolean isShowing = false;

	public TipsFloatView(Activity context, int x, int y, String msg, int width, int height, boolean isRightSide) {
		super(context);
		this.mContext = context;
		this.msg = msg;
		this.width = width;
		this.height = height;
		indexX = x;
		indexY = y;
		this.isRightSide = isRightSide;
		isShowing = true;
		createWM();
		createViews();
		try {
			wm.addView(this, wlp);
		} catch (Exception e) {
			isShowing = false;
			e.printStackTrace();
		}
	}

	/**
	 * The second assignment to flags replaces FLAG_NOT_FOCUSABLE instead of adding to it, so the
	 * window can take focus and receive key events such as the back key.
	 */
	private void createWM() {
		wm = mContext.getWindowManager();
		DisplayMetrics windowDM = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(windowDM);
		wlp = new WindowManager.LayoutParams();
		wlp.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		wlp.format = PixelFormat.RGBA_8888;
		wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// On API 28 and later this lets the window extend into a short-edge display cutout.
			wlp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		wlp.systemUiVisibility = 0;
		wlp.gravity = Gravity.LEFT | Gravity.TOP;
		wlp.x = indexX;
		wlp.y = indexY;
		wlp.width = width;
		wlp.height = height;
		wlp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
	}

	private void createViews() {
		// Bottom padding is a twelfth of the window height: height 360 gives 30 px.
		setPadding(0, 0, 0, (height / 3) / 4);
		int imgSize = dp2Px(mContext, 30);
		RelativeLayout bubbleLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textContainer = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams textContainerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textContainerLp.addRule(ALIGN_PARENT_BOTTOM, -1);
		TextView textView = new TextView(mContext);
		textView.setText(msg);
		textView.setTextSize(18);
		textView.setMaxWidth(width);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.CENTER);
		textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
		int textPadding = dp2Px(mContext, 4);
		textView.setPadding(textPadding, textPadding, textPadding, textPadding);
		LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins come from the close icon size: at density 2 the icon is 60 px, giving a 15 px
		// top and 30 px bottom margin.
		textViewLp.setMargins(0, imgSize / 4, 0, imgSize / 2);
		textViewLp.gravity = Gravity.CENTER_VERTICAL;
		textContainer.addView(textView, textViewLp);
		if (isRightSide) {
			textContainer.setBackground(getSelectorBackground("pb_float_view_icon_hide_right"));
		} else {
			textContainer.setBackground(getSelectorBackground("pb_float_view_icon_hide_left"));
		}

		bubbleLayout.addView(textContainer, textContainerLp);
		addView(bubbleLayout, layoutParams);
		// Runs after the container has been laid out, so getHeight and getWidth return real sizes
		// rather than 0.
		textContainer.post(new Runnable() {
			@Override
			public void run() {
				ImageView imageView = new ImageView(mContext);
				imageView.setBackground(buildCloseDrawable());
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						remove();
					}
				});
				RelativeLayout.LayoutParams closeIconLp = new RelativeLayout.LayoutParams(imgSize, imgSize);
				if (!isRightSide) {
					closeIconLp.addRule(ALIGN_PARENT_RIGHT, -1);
				}
				// Lifts the icon by the container height minus half the icon: a container of 200
				// px and an icon of 60 px give a bottom margin of 170 px.
				closeIconLp.setMargins(0, 0, 0, (textContainer.getHeight() - (imgSize / 2)));
				closeIconLp.addRule(ALIGN_PARENT_BOTTOM, -1);
				addView(imageView, closeIconLp);


				// Keeps the bottom edge in place while shrinking the window to fit. Example: y
				// 100, height 300, container 200, icon 80 gives y 120 and height 280.
				wlp.y = wlp.y + (wlp.height - (textContainer.getHeight() + imgSize));
				wlp.height = textContainer.getHeight() + imgSize;
				// The window width shrinks to the measured bubble width, which is capped by the
				// original width through setMaxWidth.
				wlp.width = textContainer.getWidth();
				wm.updateViewLayout(TipsFloatView.this, wlp);
			}
		});
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		textContainer.setOnClickListener(onClickListener);
	}

	/**
	 * The pressed state must come first because the empty state set matches every state.
	 */
	public StateListDrawable buildCloseDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ShapeDrawable(new CloseShape(Color.GRAY, Color.WHITE)));
		stateListDrawable.addState(new int[]{}, new ShapeDrawable(new CloseShape(Color.BLACK, Color.WHITE)));
		return stateListDrawable;
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
				postInvalidate();
			}
		});
	}

	/**
	 * Posted so the removal runs on the view's thread. The null check covers a run after detach
	 * has already cleared wm.
	 */
	public void remove() {
		post(new Runnable() {
			@Override
			public void run() {
				if (wm != null) {
					wm.removeView(TipsFloatView.this);
				}

			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		wm = null;
		mContext = null;
		isShowing = false;
	}


	/**
	 * Has a single default state, so the bubble looks the same when pressed.
	 */
	public StateListDrawable getSelectorBackground(final String sideImageName) {
		StateListDrawable selectorDrawable = new StateListDrawable();
		ChatShape chatShape = new ChatShape(20, 20, 3, sideImageName, 20, Color.BLACK, Color.WHITE);
		selectorDrawable.addState(new int[]{}, new ShapeDrawable(chatShape));
		return selectorDrawable;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics windowDM = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(windowDM);
		int wx = wlp.x;
		int wy = wlp.y;
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				if (isRightSide) {
					wlp.y = wy;
				} else {
					wlp.x = wx;
					wlp.y = wy;
				}
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				if (isRightSide) {
					wlp.y = wy;
				} else {
					wlp.x = wx;
					wlp.y = wy;
				}
				break;
		}
		wm.updateViewLayout(this, wlp);
	}

	private int dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 30 dp at density 2.625 gives 78.75 + 0.5 = 79.25, truncated to 79.
		return (int) (dp * scale + 0.5f);//加0.5四舍五入
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back closes the tip and consumes the event, so the Activity underneath does not handle
		// it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			remove();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
