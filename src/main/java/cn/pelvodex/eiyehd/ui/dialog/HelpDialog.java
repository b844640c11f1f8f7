/*
 * Shows a full-screen help dialog whose two buttons reach a support contact taken from the help
 * URL in CbnewstarService.initResult. initData parses that string once into one of three modes: a
 * Facebook page name, a QQ group with its number, or a plain QQ number. It records the mode in
 * isFacebook and isQqGroup, and the values in contactInfo and qqGroup, which onClick later reads
 * to pick an action. onCreate must run initView before initData, because initData hides and
 * relabels the buttons that initView looks up.
 */
package cn.pelvodex.eiyehd.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.ui.UiConstants;

import com.pelvodex.kvyebc.utils.ResUtils;

public class HelpDialog extends AlertDialog implements View.OnClickListener
{
	private Activity context;
	private Button connectQQ;
	private Button copyQQ;
	/**
	 * Mode flags set by initData; at most one of them is true, and when both are false the contact
	 * is a single QQ number.
	 */
	private boolean isQqGroup = false;
	private boolean isFacebook = false;
	/**
	 * Holds the Facebook page name, the QQ group key (the first two underscore parts) or the QQ
	 * number, depending on the mode.
	 */
	private String contactInfo;
	private String qqGroup;

	protected HelpDialog(Activity context,int themeId)
	{
		super(context, themeId);
		this.context = context;
	}

	public HelpDialog(Activity context)
	{
		// Resolves the dialog theme by resource name at run time, so the style named by
		// UiConstants must exist in the host package; getIdentifier gives 0 when it does not.
		this(context, context.getResources().getIdentifier(UiConstants.get().getStyle().pbDialog(), "style", context.getPackageName()));
	}

	public static HelpDialog buildAndShow(Activity context)
	{
		HelpDialog dialog = new HelpDialog(context);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(context.getResources().getIdentifier(UiConstants.get().getLayout().pb_dialog_help(), "layout", context.getPackageName()));
		initView();
		initData();
	}

	void initView(){
		// Ids are looked up by name, so the layout must declare btn_connectqq and btn_copy_qq, or
		// findViewById returns null and setOnClickListener throws.
		connectQQ = (Button)findViewById(context.getResources().getIdentifier("btn_connectqq", "id", context.getPackageName()));
		copyQQ = (Button)findViewById(context.getResources().getIdentifier("btn_copy_qq", "id", context.getPackageName()));
		connectQQ.setOnClickListener(this);
		copyQQ.setOnClickListener(this);
	}

	void initData(){
		// A missing initResult counts as an empty help string, so both cases end in the toast and
		// the dismissal below.
		String help = CbnewstarService.initResult == null ? "" : CbnewstarService.initResult.getHelpUrl();
		if (TextUtils.isEmpty(help)) {
			Toast.makeText(getContext(), ResUtils.getInstance().getString("pb_string_cant_get_contact_info"), Toast.LENGTH_SHORT).show();
			dismiss();
			return;
		}

		if (help.startsWith("https://www.facebook.com")) {
			int last = help.lastIndexOf("/");
			if (last < 0 || last == help.length() - 1) {
				Toast.makeText(getContext(), ResUtils.getInstance().getString("pb_string_cant_get_contact_info"), Toast.LENGTH_SHORT).show();
				dismiss();
				return;
			}

			isFacebook = true;
			contactInfo = help.substring(last + 1);
			// In Facebook mode only the copy button stays visible, relabelled to open the fans
			// page; onClick routes it to joinFacebook.
			connectQQ.setVisibility(View.GONE);
			copyQQ.setText(ResUtils.getInstance().getString("pb_string_go_fans_page"));
		} else {
			// A group form without three underscore parts or a "label:number" third part is
			// refused here, before the index 1 and 2 reads below.
			String[] helpInfoList = help.split("_");
			if (helpInfoList.length < 1 || help.contains("\u7fa4")
					&& (helpInfoList.length < 3 || helpInfoList[2].split(":").length < 2)) {
				Toast.makeText(context, ResUtils.getInstance().getString("pb_string_get_service_failed"), Toast.LENGTH_SHORT).show();
				return;
			}

			if (help.contains("\u7fa4")) {//contact QQ group
				isQqGroup = true;
				qqGroup = helpInfoList[2].split(":")[1];
				contactInfo = String.format("%s_%s", helpInfoList[0], helpInfoList[1]);
			} else {//contact QQ
				// Without the marker, only the text before the first underscore is kept:
				// "12345_note" gives "12345", and a string with no underscore is used whole.
				contactInfo = helpInfoList[0];
			}

			TextView tvTitle = (TextView)findViewById(context.getResources().getIdentifier("tv_title", "id", context.getPackageName()));
			// The title and copy label change only in group mode, and both are skipped when the
			// layout has no tv_title.
			if (tvTitle != null && isQqGroup) {
				tvTitle.setText(ResUtils.getInstance().getString("pb_string_contract_with_qq_group"));
				copyQQ.setText(ResUtils.getInstance().getString("pb_string_copy_qq_group"));
			}
		}
	}

	@Override
	public void onClick(View v){
		// The mode flags pick the action for each button. The connect button launches QQ, while
		// the copy button copies the group number or the contact, except in Facebook mode, where
		// it opens the page.
		if (v == connectQQ) {
			if (isQqGroup){
				joinQQGroup(context, contactInfo);
			}  else if (isFacebook) {
				joinFacebook(context, contactInfo);
			}else{
				joinQQ(context, contactInfo);
			}
		} else if (v == copyQQ) {
			if (isQqGroup)
				copy(context, qqGroup);
			else if (isFacebook)
				joinFacebook(context, contactInfo);
			else
				copy(context, contactInfo);
		}
	}

	private boolean copy(Context context, String qq){
		try {
			// The copied text gets the fixed clip label "Label". Any failure, including a null
			// clipboard service, is caught and shown as an "error" toast.
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData myClip = ClipData.newPlainText("Label", qq);
			cmb.setPrimaryClip(myClip);
			Toast.makeText(context, ResUtils.getInstance().getString("pb_string_copy_success"), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	private boolean joinQQ(Context context ,String qq){
		try{
			// The number becomes the uin value of the chat URI. If no activity handles the mqqwpa
			// scheme, startActivity throws, and the catch shows the cannot-open toast and returns
			// false.
			String url="mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, ResUtils.getInstance().getString("pb_string_cant_open_qq"), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	private boolean joinWx(Context context ,String wechat){
		try {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData myClip = ClipData.newPlainText("Label", wechat);
			cmb.setPrimaryClip(myClip);
			Toast.makeText(context, ResUtils.getInstance().getString("pb_string_copy_wechat_num"), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Toast.makeText(context, ResUtils.getInstance().getString("pb_string_no_wechat_and_please_install"), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	private boolean joinQQGroup(Activity ctx, String key) {
		Intent intent = new Intent();
		// The key follows the already percent-encoded k= of the wrapped URL; a launch failure only
		// returns false, with no toast.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
		try {
			ctx.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void joinFacebook(Activity context, String pageName){
		String url = "";
		Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
		PackageManager packageManager = context.getPackageManager();

		try {
			int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
			if (versionCode >= 3002850) {
				url = "fb://facewebmodal/f?href=https://www.facebook.com/" + pageName;
			} else { // older versions of fb app
				url = "fb://page/" + pageName;
			}
			facebookIntent.setData(Uri.parse(url));
			context.startActivity(facebookIntent);
		} catch (Exception e) {
			facebookIntent.setData(Uri.parse("https://www.facebook.com/" + pageName));
			context.startActivity(facebookIntent);
		}
	}
}
