/*
 * Asks the user to pick a payment channel in a full-screen dialog that shows the user id and
 * amount. buildAndShow creates and shows the dialog. onCreate inflates the pb_dialog_pay layout,
 * binds its three buttons and fills the two labels. Every button press dismisses the dialog and
 * reports a numeric code to the PaySelectListener given at construction.
 */
package cn.pelvodex.eiyehd.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.pelvodex.eiyehd.ui.UiConstants;

import com.pelvodex.kvyebc.utils.ResUtils;

public class PayDialog extends AlertDialog implements View.OnClickListener
{
	private Context mContext;
	private String mAmount;
	private String mUid;
	private Button btn_google;
	private Button btn_gash;
	private Button btn_close;
	private TextView tv_user;
	private TextView tv_amount;

	PaySelectListener mPaySelectListener;

	/**
	 * Receives 0 for btn_pay_google, 1 for btn_pay_gash and 999 for bt_pay_close.
	 */
	public static interface PaySelectListener{
		void onSelectResponse(int payType);
	}

	public PayDialog(Context context,PaySelectListener selectListener, String amount, String uid)
	{
		super(context, context.getResources().getIdentifier(UiConstants.get().getStyle().pbDialog(), "style", context.getPackageName()));
		this.mContext = context;
		this.mPaySelectListener = selectListener;
		this.mAmount = amount;
		this.mUid = uid;
	}

	public static void buildAndShow(Activity context,PaySelectListener selectListener, String amount, String uid)
	{
		PayDialog dialog = new PayDialog(context,selectListener, amount, uid);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		// Outside touches are ignored. A back-key cancel leaves the default dialog behaviour in
		// place and does not reach the listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(mContext.getResources().getIdentifier(UiConstants.get().getLayout().pb_dialog_pay(), "layout", mContext.getPackageName()));
		initView();
		initData();
	}

	void initView(){
		btn_google = (Button)findViewById(ResUtils.getInstance().getId("btn_pay_google"));
		btn_gash = (Button)findViewById(ResUtils.getInstance().getId("btn_pay_gash"));
		btn_close = (Button)findViewById(ResUtils.getInstance().getId("bt_pay_close"));

		tv_user = (TextView)findViewById(ResUtils.getInstance().getId("tv_pay_user"));
		tv_amount = (TextView)findViewById(ResUtils.getInstance().getId("tv_pay_amount"));

		btn_google.setOnClickListener(this);
		btn_gash.setOnClickListener(this);
		btn_close.setOnClickListener(this);
	}

	void initData(){
		// The user id and amount are appended to the label text the layout already holds, so for a
		// label "User: " and a uid "42" the view shows "User: 42".
		String user = tv_user.getText()+mUid;
		String amount = tv_amount.getText()+mAmount;
		tv_user.setText(user);
		tv_amount.setText(amount);
	}

	@Override
	public void onClick(View v){
		// Dismissal comes before the listener check, so every button closes the dialog even when
		// no listener was given.
		dismiss();
		if (mPaySelectListener == null){
			return;
		}
		if (v == btn_google){
			mPaySelectListener.onSelectResponse(0);
		}else if (v == btn_gash){
			mPaySelectListener.onSelectResponse(1);
		}else if (v == btn_close){
			mPaySelectListener.onSelectResponse(999);
		}
	}
}
