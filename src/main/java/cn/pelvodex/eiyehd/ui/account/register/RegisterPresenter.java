/*
 * Carries out account registration for a RegisterContract.View. It validates input with the checks
 * inherited from BaseAccountPresenter, requires agreement acceptance, then posts the register
 * request built by ApiClient through HttpRequestManager. A response is decrypted and stored with
 * ApiClient.saveData. It is then reported to the view as a login success and passed on to
 * callBackLoginResult. Each failure along the way reaches view.fail with a message. The
 * constructor registers the presenter with its view, so creating it is enough to connect the two.
 */
package cn.pelvodex.eiyehd.ui.account.register;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.pelvodex.eiyehd.ApiClient;
import cn.pelvodex.eiyehd.support.http.HttpRequestManager;
import cn.pelvodex.eiyehd.support.http.ResponseErrorListener;
import cn.pelvodex.eiyehd.support.http.ResponseListener;
import cn.pelvodex.eiyehd.ui.account.BaseAccountPresenter;

import com.pelvodex.kvyebc.ActivityMgr;

public class RegisterPresenter extends BaseAccountPresenter implements RegisterContract.Presenter {

    private RegisterContract.View registerView;
    protected String sign;
    protected String timeout;

    public RegisterPresenter(RegisterContract.View registerView) {
        super(registerView);
        this.registerView = registerView;
        // Hands this presenter to the view, which is how RegisterFragment's mPresenter is set when
        // onAttach creates it.
        registerView.setPresenter(this);
    }

    /**
     * On refusal, the view gets a fixed Chinese prompt asking the user to tick the service
     * agreement and privacy policy box.
     */
    private boolean acceptAgreementValidation(boolean acceptAgreement){
        if (acceptAgreement){
            return true;
        }
        registerView.fail("请勾选<网络服务协议及隐私政策>");
        return false;
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }


    @Override
    public void accountRegister(int type, int isFastReg, final String username, final String password, boolean acceptAgreement) {
        // A bad username or password is reported before the agreement check, so only the first
        // problem found reaches the view.
        Pair<Boolean, String> validationRet = userNameAndPasswordValidation(username, password);
        if (!validationRet.first){
            registerView.fail(validationRet.second);
            return;
        }

        if (!acceptAgreementValidation(acceptAgreement)){
            return;
        }

        // The most recent activity from ActivityMgr builds the request and is kept for storing the
        // result. Without one, registration fails at once.
        final Activity activity = ActivityMgr.INST.getLastActivity();
        if (activity == null) {
            registerView.fail("cant register");
            return;
        }
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.METHOD.POST,
                ApiClient.getInstance(activity).register(username, password, isFastReg), null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String ret) {
                        // Runs the response through decryption and storage. The boolean result is
                        // not used here.
                        dealRegisterResult(activity, ret);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        // Reports the exception's message to the view, which may be null.
                        if (registerView != null) {
                            registerView.fail(e.getMessage());
                        }
                    }
                }
        );
    }

	/**
	 * Returns true only when the response is non-empty and decrypts successfully; otherwise the
	 * view is told why.
	 */
	boolean dealRegisterResult(Context context, String content) {
        if (TextUtils.isEmpty(content)){
            registerView.fail("result empty");
            return false;
        }
        Pair<Boolean, String> decryptRet = decryptResult(content);
        if (!decryptRet.first) {
            registerView.fail(decryptRet.second);
            return false;
        }

        // The decrypted payload is saved before the view hears of success, and callBackLoginResult
        // runs last.
        ApiClient.getInstance(context).saveData(2, 1, decryptRet.second);
        registerView.showLoginSuccess();

        callBackLoginResult();

        return true;
    }
}
