/*
 * Collects a username and password, requires the agreement checkbox, and passes the trimmed input
 * to the presenter's accountRegister. Success closes the host activity, and failures are toasted.
 * The presenter is created on attach and reaches this fragment through setPresenter. Other taps
 * route through BRouter to the login screen, open the agreement or policy page in
 * WvnewstarActivity, or toggle password visibility. Ten taps on the log label turn on debug
 * logging and, once storage permission is granted, show a floating log window.
 */
package cn.pelvodex.eiyehd.ui.account.register;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.SdkCenterManger;
import cn.pelvodex.eiyehd.WvnewstarActivity;
import cn.pelvodex.eiyehd.ui.BaseFragment;
import cn.pelvodex.eiyehd.ui.PermissionFragment;
import cn.pelvodex.eiyehd.ui.floatView.FloatLogView;
import cn.pelvodex.eiyehd.util.Logger;
import cn.pelvodex.eiyehd.util.ViewClickTimes;

import com.pelvodex.kvyebc.business.BRouter;
import com.pelvodex.kvyebc.utils.ResUtils;

/**
 * 账号注册UI实现
 * Account registration screen. The presenter does the validation and the network call.
 */
public class RegisterFragment extends BaseFragment<RegisterContract.Presenter>
        implements RegisterContract.View {
    private static final int RC_UNUSED = 5001;
    private static final String EMAIL = "email";
    private static final String AUTH_TYPE = "rerequest";
    private static final String USER_POSTS = "user_posts";

    private TextView et_login_account_username;
    private TextView  et_login_account_password;
    private Button btn_quick_login;
    private Button btn_user_register;
    private Button btn_register;
    private Button btn_back;
    private TextView tv_user_agreement;
    private TextView tv_btn_find_pwd;
    private TextView pbLogConfigTv;
    private TextView tv_user_policy;

    /**
     * Assigned when RegisterPresenter's constructor calls setPresenter during onAttach. onClick
     * uses it without a null check, so a register tap relies on onAttach having run.
     */
    private RegisterContract.Presenter mPresenter;
    private long currClickTime = 0;
    private static final String TAG = RegisterFragment.class.getName();
    private LinearLayout ll_tips;
    private CheckBox acceptAgreement;
    private ImageView img_pass_eye;

    /**
     * Tracks whether the password is masked. It starts true to match the masked field, and each
     * tap on img_pass_eye flips it together with the icon and the transformation method.
     */
    private boolean isHide = true;

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void findViewById() {
        pbLogConfigTv = (TextView)findViewById("tv_log_config_tv");
        tv_user_agreement = (TextView)findViewById("tv_user_agreement");
        tv_user_policy = (TextView)findViewById("tv_user_policy");
        et_login_account_username = (EditText) findViewById("et_login_account_username");

        et_login_account_password = (EditText) findViewById("et_login_account_password");
        et_login_account_password.setTypeface(Typeface.DEFAULT);

        btn_quick_login = (Button) findViewById("btn_quick_login");
        btn_user_register = (Button) findViewById("btn_user_register");
        btn_register = (Button) findViewById("btn_register");

        ll_tips = (LinearLayout) findViewById(ResUtils.getInstance().getId("ll_tips"));
        acceptAgreement = (CheckBox) findViewById("cb_login_acceptAgreement");

        img_pass_eye = (ImageView) findViewById("img_pass_eye");
        btn_back = (Button)findViewById("btn_back");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_register_account");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setListener() {
        btn_quick_login.setOnClickListener(this);
        btn_user_register.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        tv_user_policy.setOnClickListener(this);
        img_pass_eye.setOnClickListener(this);

        // 连续点击日志入口10次打开调试日志悬浮窗
        ViewClickTimes.setClickTimes(pbLogConfigTv, 10, 2000L,  new ViewClickTimes.ViewClickListener() {
            @Override
            public void onClickTimesReached() {
				// Debug mode and the logger are switched on before storage permission is
				// requested, so logging stays enabled even if the permission is refused.
				SdkCenterManger.getInstance().setDebuggable(true);
                Logger.init(true);
				
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, true, new PermissionFragment.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // The floating window is created for the game activity held by
                        // SdkCenterManger, not for this fragment's activity.
                        FloatLogView.getInstance(SdkCenterManger.getInstance().getGameActivity()).show();
                    }

                    @Override
                    public void onPermissionDenied() {
                        toast(ResUtils.getInstance().getString("pb_string_cant_open_this"));
                    }
                });
            }
        });

        // The back button may be absent from the layout, so its listener is set only when the view
        // was found.
        if (btn_back != null) {
            btn_back.setOnClickListener(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new RegisterPresenter(this).start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (v == btn_register) {
            // 此按钮无操作
        } else if (v == btn_quick_login){
            BRouter.get().jump(getActivity(), getContentId(), "account/login", null);
        } else if (v == btn_back) {
            // Unlike the quick-login jump, this one passes register_back=true in the bundle to the
            // login route.
            Bundle bd = new Bundle();
            bd.putBoolean("register_back", true);
            BRouter.get().jump(getActivity(), getContentId(), "account/login", bd);
        } else if (v == tv_user_agreement) {

            // The page opens only when the init result has a non-empty agreement URL. Otherwise a
            // load-failure toast is shown.
            if (CbnewstarService.initResult != null &&
                    !TextUtils.isEmpty(CbnewstarService.initResult.getAgreementUrl())) {
                Bundle loginBd = new Bundle();
                loginBd.putString("webview_url", CbnewstarService.initResult.getAgreementUrl());
                loginBd.putInt("flag", 1);
                startActivity(WvnewstarActivity.create(getActivity(), "register", 0, loginBd));
            }else {
                toast(ResUtils.getInstance().getString("pb_string_load_privavy_policy_fail"));
                return;
            }
        } else if (v == tv_user_policy) {

            // Same flow as the agreement link, using the policy URL instead.
            if (CbnewstarService.initResult != null
                    && !TextUtils.isEmpty(CbnewstarService.initResult.getPolicyUrl())) {
                Bundle loginBd = new Bundle();
                loginBd.putString("webview_url", CbnewstarService.initResult.getPolicyUrl());
                loginBd.putInt("flag", 1);
                startActivity(WvnewstarActivity.create(getActivity(), "register", 0, loginBd));
            }else {
                toast(ResUtils.getInstance().getString("pb_string_load_privavy_policy_fail"));
                return;
            }

        } else if (v == btn_user_register) {
            // An unchecked box stops here with a toast and a shake of the tips row, so the
            // presenter is not called.
            if (!acceptAgreement.isChecked()) {
                toast(ResUtils.getInstance().getString("pb_string_confirm_that_you_have_read_and_agreed_to_the_user_agreement_and_privacy_policy"));
                shakeView(ll_tips);
                return;
            }
            // Passes type 1 and isFastReg 0. Acceptance is sent as true because the check above
            // has already passed. Both fields are trimmed, so "  bob " is sent as "bob".
            mPresenter.accountRegister(1, 0, et_login_account_username.getText().toString().trim(),
                    et_login_account_password.getText().toString().trim(), true);
        } else if (v == img_pass_eye) {
            // The first tap reveals the password, since isHide starts true.
            if (isHide) {
                isHide = false;
                img_pass_eye.setImageResource(ResUtils.getInstance().getDrawableId("pb_eye_open"));
                // 设置可见
                et_login_account_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isHide = true;
                img_pass_eye.setImageResource(ResUtils.getInstance().getDrawableId("pb_eye_close"));
                // 隐藏文本
                et_login_account_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void showLoginSuccess() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void fail(String message) {
        dismissLoading();
        toast(message);
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        BRouter.get().jump(getActivity(), getContentId(), "first", null);
        return true;
    }

    /**
     * Slides the view 16 px to the right from its start, 100 ms per pass with one repeat, so the
     * shake plays twice. The listener checks the box when the animation starts and unchecks it at
     * the end, so the box flashes but stays unchecked afterwards.
     */
    private void shakeView(View v) {
        AnticipateInterpolator interpolator = new AnticipateInterpolator();
        TranslateAnimation translateAnim = new TranslateAnimation(0f, 16f, 0f, 0f);
        translateAnim.setDuration(100L);
        translateAnim.setRepeatCount(1);
        translateAnim.setRepeatMode(Animation.RESTART);
        translateAnim.setInterpolator(interpolator);
        v.startAnimation(translateAnim);

        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                acceptAgreement.setChecked(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                acceptAgreement.setChecked(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
	
	/**
	 * Registration ignores the screenshot callback.
	 */
	@Override
    public void showScreenShotSucc() {

    }
}
