/*
 * Shows a modal loading indicator over a transparent window dimmed at 0.8, made of a frame
 * animation from the pb_loading layout and a message line. show builds the dialog, shows it and
 * starts the animation, and a dismiss listener stops the animation again, so it runs only while
 * the dialog is up.
 */
package cn.pelvodex.eiyehd.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvodex.eiyehd.ui.UiConstants;

import com.pelvodex.kvyebc.utils.ResUtils;

public class LoadingDialog extends Dialog
{
	private TextView mMessage;
	private AnimationDrawable animationDrawable;

	LoadingDialog(Context context){
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0.8f);
		// requestWindowFeature must come before setContentView, which is why the view is attached
		// only at the end of the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(ResUtils.getInstance().getLayoutId(UiConstants.get().getLayout().pb_loading()), null);
		mMessage = (TextView)view.findViewById(ResUtils.getInstance().getId("tv_loading_message"));
		ImageView loadingImg = (ImageView)view.findViewById(ResUtils.getInstance().getId("img_loading"));
		// The img_loading view must hold an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable)loadingImg.getDrawable();
		setContentView(view);
	}

	void setMessage(String message){
		mMessage.setText(message);
	}

	void startAnimation(){
		// Guarded so that repeated calls neither restart a running animation nor stop one that has
		// already stopped.
		if (animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}

	void stopAnimation(){
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}

	public static Dialog show(Context context, String message, boolean cancelable){
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(message);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setCanceledOnTouchOutside(false);

		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog){
				loadingDialog.stopAnimation();
			}
		});

		loadingDialog.show();
		loadingDialog.startAnimation();
		return loadingDialog;
	}
}
