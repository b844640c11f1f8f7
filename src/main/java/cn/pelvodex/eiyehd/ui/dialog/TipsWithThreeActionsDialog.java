/*
 * Shows a confirmation dialog with a title, up to three content lines stripped of HTML, an action
 * button, an optional cancel button and an optional close icon, and is normally created through
 * Builder. Builder.show decides which optional controls appear, copies its texts and listeners
 * into the dialog, and shows it only on a live Activity. Each control cancels the dialog if it is
 * showing and then calls its own listener. The back key is swallowed, so those controls and code
 * are the only ways to close it.
 */
package cn.pelvodex.eiyehd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvodex.eiyehd.ui.UiConstants;

import com.pelvodex.kvyebc.utils.ResUtils;

public class TipsWithThreeActionsDialog  extends Dialog
{
	/**
	 * Listeners are assigned after construction, so the click handlers read these fields at click
	 * time and skip any that are null.
	 */
	private TipsActionListener actionListener;
	private TipsCancelListener cancelListener;
	private TipsCloseListener closeListener;

	private TextView action;

	private TextView cancel;

	private TextView title;
	private TextView content;
	private TextView content1;
	private TextView content2;
	private ImageView close;

	/**
	 * Visibility of the close icon and the cancel button is fixed here, and no setter changes it.
	 * The Boolean arguments are unboxed, so passing null throws.
	 */
	public TipsWithThreeActionsDialog(Context context, Boolean isShowClose, Boolean isShowCancel){
		super(context,  ResUtils.getInstance().getStyleId(UiConstants.get().getStyle().pbDialog()));
		this.setCanceledOnTouchOutside(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(ResUtils.getInstance().getLayoutId(UiConstants.get().getLayout().pb_dialog_tips()), null);

		close = (ImageView)view.findViewById(ResUtils.getInstance().getId("img_dialog_close"));
		title = (TextView)view.findViewById(ResUtils.getInstance().getId("tv_dialog_title"));
		content = (TextView)view.findViewById(ResUtils.getInstance().getId("tv_dialog_content"));
		content1 = (TextView)view.findViewById(ResUtils.getInstance().getId("tv_dialog_content1"));
		content2 = (TextView)view.findViewById(ResUtils.getInstance().getId("tv_dialog_content2"));

		action = (TextView)view.findViewById(ResUtils.getInstance().getId("tv_dialog_action"));
		View actionLine = view.findViewById(ResUtils.getInstance().getId("img_dialog_action_line"));

		cancel = (TextView)view.findViewById(ResUtils.getInstance().getId("tv_dialog_cancel"));

		if (!isShowClose)
			close.setVisibility(View.GONE);

		if (!isShowCancel) {
			cancel.setVisibility(View.GONE);
			// The action divider line is hidden together with the cancel button.
			actionLine.setVisibility(View.GONE);
		}

		close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// cancel() is skipped when the dialog is not showing, while the listener is called
				// either way. cancel() fires the platform OnCancelListener, not the
				// TipsCloseListener.
				if (TipsWithThreeActionsDialog.this.isShowing())
					TipsWithThreeActionsDialog.this.cancel();
				if (closeListener != null)
					closeListener.onClose();
			}
		});

		action.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if (TipsWithThreeActionsDialog.this.isShowing())
					TipsWithThreeActionsDialog.this.cancel();
				if (actionListener != null)
					actionListener.onConfirm();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if (TipsWithThreeActionsDialog.this.isShowing())
					TipsWithThreeActionsDialog.this.cancel();

				if (cancelListener != null)
					cancelListener.onCancel();
			}
		});

		setContentView(view);
	}

	public void setCancelText(String content){
		if (!TextUtils.isEmpty(content))
			cancel.setText(content);
	}

	public void setActionText(String content){
		if (!TextUtils.isEmpty(content))
			action.setText(content);
	}

	public void setTitleText(String content){
		if (!TextUtils.isEmpty(content))
			title.setText(content);
	}

	public void setContentText(String contentText){
		// Html.fromHtml strips markup and decodes entities, and toString().trim() drops spans and
		// edge whitespace, so "<b>Hi</b> " is shown as "Hi".
		if (!TextUtils.isEmpty(contentText))
			content.setText(Html.fromHtml(contentText).toString().trim());
	}

	public void setContent1Text(String content1Text){
		if (!TextUtils.isEmpty(content1Text)) {
			// content1 and content2 become visible only when text is given; otherwise they keep
			// the visibility from the layout.
			content1.setVisibility(View.VISIBLE);
			content1.setText(Html.fromHtml(content1Text).toString().trim());
		}
	}

	public void setContent2Text(String content2Text){
		if (!TextUtils.isEmpty(content2Text)) {
			content2.setVisibility(View.VISIBLE);
			content2.setText(Html.fromHtml(content2Text).toString().trim());
		}
	}

	public void setOnActionListener(TipsActionListener listener){
		actionListener = listener;
	}

	/**
	 * This overloads, not overrides, Dialog.setOnCancelListener because it takes a
	 * TipsCancelListener, so the platform cancel listener stays separate and untouched.
	 */
	public void setOnCancelListener(TipsCancelListener listener){
		cancelListener = listener;
	}

	public void setOnCloseListener(TipsCloseListener listener){
		closeListener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Consuming the back key keeps the dialog open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface TipsActionListener{
		void onConfirm();
	}

	public interface TipsCancelListener{
		void onCancel();
	}

	public interface TipsCloseListener{
		void onClose();
	}

	public static class Builder{
		private Context context;
		private String sAction;
		private String sCancel;
		private String sTitle;
		private String sContent;
		private String sContent1;
		private String sContent2;
		private TipsCancelListener cancelListener;
		private TipsActionListener actionListener;
		private TipsCloseListener closeListener;

		public Builder(Context context){
			this.context = context;
		}

		public Builder setTitle(String s){
			this.sTitle = s;
			return this;
		}

		public Builder setContent(String s){
			this.sContent = s;

			return this;
		}

		public Builder setContent1(String s){
			this.sContent1 = s;
			return this;
		}

		public Builder setContent2(String s){
			this.sContent2 = s;
			return this;
		}

		public Builder setActionListener(String s, TipsActionListener listener){
			this.sAction = s;
			this.actionListener = listener;

			return this;
		}

		public Builder setCancelListener(String s, TipsCancelListener listener){
			this.sCancel = s;
			this.cancelListener = listener;
			return this;
		}

		public Builder setCloseListener(TipsCloseListener listener){
			this.closeListener = listener;
			return this;
		}

		public TipsWithThreeActionsDialog show(){
			// The cancel button shows only when the cancel text is non-empty, and the close icon
			// only when a close listener was set; an action listener alone adds neither.
			Boolean bShowCancel = !TextUtils.isEmpty(sCancel);
			Boolean bShowClose = (closeListener != null);

			TipsWithThreeActionsDialog dialog = new TipsWithThreeActionsDialog(context, bShowClose, bShowCancel);

			dialog.setTitleText(sTitle);
			dialog.setActionText(sAction);
			dialog.setCancelText(sCancel);
			dialog.setContentText(sContent);
			dialog.setContent1Text(sContent1);
			dialog.setContent2Text(sContent2);
			dialog.setOnCancelListener(cancelListener);
			dialog.setOnActionListener(actionListener);
			dialog.setOnCloseListener(closeListener);

			// A non-Activity context, or an Activity that is finishing, gets the configured dialog
			// back without it being shown.
			if (context instanceof Activity) {
				if (!((Activity)context).isFinishing()) {
					dialog.show();
				}
			}

			return dialog;
		}
	}
}
