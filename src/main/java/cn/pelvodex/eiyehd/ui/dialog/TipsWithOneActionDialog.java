/*
 * Shows a non-cancelable full-screen notice with a title, a description and one action button,
 * built through getAndShow. Texts passed in replace the pb_tips layout's own only when they are
 * non-empty. Pressing the button calls the ActionListener with this dialog and then dismisses it.
 */
package cn.pelvodex.eiyehd.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.pelvodex.eiyehd.ui.UiConstants;

public class TipsWithOneActionDialog extends AlertDialog implements View.OnClickListener
{
	private Activity context;
	private TextView tv_title;
	private TextView tv_desc;
	private Button btn_action;

	private String title;
	private String desc;
	private String actionName;

	private ActionListener actionListener;

	protected TipsWithOneActionDialog(Activity context, String title,String desc,String actionName,ActionListener actionListener)
	{
		super(context, context.getResources().getIdentifier(UiConstants.get().getStyle().pbDialog(), "style", context.getPackageName()));
		this.title = title;
		this.desc = desc;
		this.actionName = actionName;
		this.context = context;
		this.actionListener = actionListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(getContext().getResources().getIdentifier(UiConstants.get().getLayout().pb_tips(), "layout", context.getPackageName()));
		initView();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the Activity reference once the window detaches; initView and onClick resolve ids
		// through getContext(), not this field.
		context = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Also cleared on stop, so a stopped dialog no longer holds the Activity.
		context = null;
	}

	private void initView(){
		tv_title = (TextView)findViewById(getContext().getResources().getIdentifier("tvTitle", "id", getContext().getPackageName()));
		tv_desc = (TextView)findViewById(getContext().getResources().getIdentifier("tvDesc", "id", getContext().getPackageName()));
		btn_action = (Button)findViewById(getContext().getResources().getIdentifier("btn_action", "id", getContext().getPackageName()));
		btn_action.setOnClickListener(this);
		if (!TextUtils.isEmpty(title)){
			tv_title.setText(title);
		}
		if (!TextUtils.isEmpty(desc)){
			tv_desc.setText(desc);
		}
		if (!TextUtils.isEmpty(actionName)){
			btn_action.setText(actionName);
		}
	}

	@Override
	public void onClick(View v){
		// The id is resolved by name on each click and compared with the clicked view's id, so
		// only btn_action reacts.
		if (v.getId() == getContext().getResources().getIdentifier("btn_action", "id", getContext().getPackageName())){
			if (actionListener!=null){
				// The listener runs before dismiss, so it still gets the dialog while it is
				// showing.
				actionListener.onClick(this);
			}
			dismiss();
		}
	}

	public static AlertDialog getAndShow(Activity context, String title, String desc,String actionName, ActionListener actionListener){
		AlertDialog alertDialog = new TipsWithOneActionDialog(context, title,desc,actionName,actionListener);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		alertDialog.getWindow().setAttributes(lp);
		// Non-cancelable, so back does nothing and the dialog closes only through the button or a
		// dismiss call on the returned dialog.
		alertDialog.setCancelable(false);
		alertDialog.show();
		return alertDialog;
	}

	public interface ActionListener{
		void onClick(Dialog dialog);
	}
}
