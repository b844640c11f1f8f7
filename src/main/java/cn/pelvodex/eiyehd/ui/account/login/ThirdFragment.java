/*
 * Third-party sign-in screen that offers Google and Facebook buttons and drives the shared
 * LoginAgent singletons. processLogic creates both agents. A button tap sets this fragment as that
 * agent's callback and launches its flow, and onActivityResult hands every result to both agents.
 * A successful agent result goes to the presenter's thirdLogin along with the agent name and data.
 * The presenter answers through the LoginContract.View methods, which close the activity on
 * success or toast a failure. Which buttons appear depends on a manifest flag and on the server
 * init result, both read in onStart.
 */
package cn.pelvodex.eiyehd.ui.account.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.entities.LoginNotice;
import cn.pelvodex.eiyehd.platform.module.login.agent.FacebookLoginAgent;
import cn.pelvodex.eiyehd.platform.module.login.agent.GoogleLoginAgent;
import cn.pelvodex.eiyehd.platform.module.login.agent.LoginAgent;
import cn.pelvodex.eiyehd.ui.BaseFragment;
import cn.pelvodex.eiyehd.ui.dialog.TipsWithThreeActionsDialog;

import com.pelvodex.kvyebc.business.BRouter;
import com.pelvodex.kvyebc.utils.ManifestUtil;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.util.Map;

public class ThirdFragment extends BaseFragment<LoginContract.Presenter>
		implements LoginContract.View, LoginAgent.Callback {
	private static final int RC_UNUSED = 5001;
	private View ll_third;
	private View rl_facebook;
	private View rl_google;
	private View ll_google;
	private View ll_facebook;

	/**
	 * Filled only through setPresenter. success() does nothing while it is still null.
	 */
	private LoginContract.Presenter mPresenter;
	private long currClickTime = 0;
	private static final String TAG = ThirdFragment.class.getName();

	@Override
	protected void getExtraParams() {
	}

	@Override
	protected void findViewById() {
		ll_third = findViewById("ll_third");
		rl_facebook = findViewById("rl_facebook");
		rl_google = findViewById("rl_google");
		ll_google = findViewById("ll_google");
		ll_facebook = findViewById("ll_facebook");
	}

	@Override
	protected void loadViewLayout() {
		setContentView("pb_third_account");
	}

	@Override
	protected void processLogic() {
		// Both agent singletons are created here, so either button can launch a flow.
		FacebookLoginAgent.getInstance().create();
		GoogleLoginAgent.getInstance().create();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to both agents whatever the request code, leaving each agent to pick out its
		// own request.
		FacebookLoginAgent.getInstance().onActivityResult(requestCode, resultCode, data);
		GoogleLoginAgent.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void setListener() {
		ll_google.setOnClickListener(this);
		ll_facebook.setOnClickListener(this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A presenter is built for this view on every attach. This fragment holds no reference to
		// it except what setPresenter receives.
		new LoginPresenter(this).start();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Meta-data flag from the app manifest. When it is true, the whole third-party block
			// is hidden regardless of the server settings.
			boolean overseas_tort = ManifestUtil.getMetaBoolean(mActivity, "overseas_tort", false);
			boolean googleShow = false;
			boolean facebookShow = false;
			// Without an init result, both flags stay false, which also hides the block.
			if (CbnewstarService.initResult != null) {
				facebookShow = CbnewstarService.initResult.getFacebook() == 1;
				googleShow = CbnewstarService.initResult.getGoogle() == 1;
			}
			// When exactly one provider is enabled, only the other one's row is hidden.
			// facebook=1, google=0 hides rl_google; facebook=0, google=1 hides rl_facebook; both
			// set to 1 hides neither.
			if (!overseas_tort && (facebookShow || googleShow)) {
				if (!facebookShow) {
					rl_facebook.setVisibility(View.GONE);
				} else if (!googleShow) {
					rl_google.setVisibility(View.GONE);
				}
			} else {
				ll_third.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any failure while reading the settings or touching the views is only printed,
			// leaving the layout as inflated.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ll_google) {
			// The callback is set before the launch, so this agent's success or fail reaches this
			// screen.
			GoogleLoginAgent.getInstance().setCallback(this);
			GoogleLoginAgent.getInstance().launchLogin(this);

		} else if (v == ll_facebook) {
			FacebookLoginAgent.getInstance().setCallback(this);
			FacebookLoginAgent.getInstance().launchLogin(this);
		}
	}

	@Override
	public void showLoginSuccess() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void showLoginNotice() {
		// Shown only when the init result carries a login notice. The confirm button and the close
		// action both finish the activity.
		if (CbnewstarService.initResult != null && CbnewstarService.initResult.getLoginNotice() != null) {
			String btnName = ResUtils.getInstance().getString("pb_string_ok_iknow");
			LoginNotice notice = CbnewstarService.initResult.getLoginNotice();
			new TipsWithThreeActionsDialog.Builder(mActivity)
					.setTitle(notice.getTitle())
					.setContent(notice.getContent())
					.setActionListener(btnName, new TipsWithThreeActionsDialog.TipsActionListener() {
						@Override
						public void onConfirm() {
							mActivity.finish();
						}
					}).setCloseListener(new TipsWithThreeActionsDialog.TipsCloseListener() {
				@Override
				public void onClose() {
					mActivity.finish();
				}
			}).show();
		}

	}

	@Override
	public void loginFail(String message) {
		// Clears any loading indicator before toasting the message.
		dismissLoading();
		toast(message);
	}

	@Override
	public void setPresenter(LoginContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public boolean onBackPressed() {
		// Back moves to the "first" route inside the same content container. Returning true marks
		// the press as handled.
		BRouter.get().jump(getActivity(), getContentId(), "first", null);
		return true;
	}

	@Override
	public void fail(String msg) {
		// Clears only the Facebook agent's callback before showing the error dialog. The Google
		// agent keeps this fragment as its callback.
		FacebookLoginAgent.getInstance().setCallback(null);
		new AlertDialog.Builder(getActivity())
				.setMessage(msg)
				.setNeutralButton(android.R.string.ok,null)
				.show();
	}

	@Override
	public void success(String agent, Map<String, Object> data) {
		// Agent data is passed unchanged to the presenter, identified by the agent name string.
		if (mPresenter != null) {
			mPresenter.thirdLogin(agent, data);
		}
	}

}
