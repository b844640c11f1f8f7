/*
 * Carries out password login, third-party login and registration for a LoginContract.View.
 * Password login and registration check the credentials and find the last tracked activity, and
 * third-party login checks its info map; each then submits a POST through HttpRequestManager.
 * Successful responses go to dealLoginResult or dealRegisterResult, which decrypt the response,
 * save it with ApiClient.saveData and notify the view. The constructor registers itself on the
 * view, and destroy unregisters and nulls loginView, which the login and third-party callbacks
 * check before use.
 */
package cn.pelvodex.eiyehd.ui.account.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.pelvodex.eiyehd.ApiClient;
import cn.pelvodex.eiyehd.support.http.HttpRequestManager;
import cn.pelvodex.eiyehd.support.http.ResponseErrorListener;
import cn.pelvodex.eiyehd.support.http.ResponseListener;
import cn.pelvodex.eiyehd.ui.account.BaseAccountPresenter;
import cn.pelvodex.eiyehd.util.Logger;

import com.pelvodex.kvyebc.ActivityMgr;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter extends
        BaseAccountPresenter implements LoginContract.Presenter {
    protected String sign;
    protected String timeout;
    private LoginContract.View loginView;

    public LoginPresenter(LoginContract.View view) {
        super(view);
        loginView = view;
        loginView.setPresenter(this);
    }

    @Override
    public void login(int type, String username, String password) {
        // Validation comes from BaseAccountPresenter; on failure its message in pr.second goes to
        // the view and no request is sent.
        Pair<Boolean, String> pr = userNameAndPasswordValidation(username, password);
        if (!pr.first) {
            loginView.loginFail(pr.second);
            return;
        }

        Activity activity = ActivityMgr.INST.getLastActivity();
        if (activity == null) {
            loginView.loginFail("unable to manipulate view");
            return;
        }
        HttpRequestManager.getInstance().submitStringHttpRequest(
                HttpRequestManager.METHOD.POST,
                ApiClient.getInstance(activity).login(username, password),
                null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (loginView == null) {
                            Logger.d("loginView === null");
                            return;
                        }
                        dealLoginResult(activity, type, response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        if (loginView != null) {
                            // A network error for a guest login (type 1) shows a fixed localized
                            // message; other types show the exception's message.
                            if (type == 1) {
                                String tips = ResUtils.getInstance()
                                        .getString("pb_string_guest_login_fail");
                                loginView.loginFail(tips);
                            } else {
                                loginView.loginFail(e.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void thirdLogin(final String type, Map<String,Object> info) {
        // An empty info map is reported as a failure before any request is sent.
        if (info.size() <= 0) {
            loginView.loginFail("info may be empty");
            return;
        }
        final Activity activity = ActivityMgr.INST.getLastActivity();
        JSONObject obj = new JSONObject(info);
        String url = ApiClient.getInstance(activity).overseasLogin(type, obj.toString());
        HttpRequestManager.getInstance().submitStringHttpRequest(
                HttpRequestManager.METHOD.POST,
                url,
                null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (loginView == null) {
                            Logger.d("loginView === null");
                            return;
                        }
                        // "google" maps to type 3; any other type string maps to 4, which
                        // AutoLoginFragment shows as Facebook. This is the type stored with the
                        // login record.
                        int loginType = "google".equals(type) ? 3 : 4;
                        dealLoginResult(activity, loginType, response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        if (loginView != null) {
                            loginView.loginFail(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void accountRegister(final int type, int isFastReg, final String username, final String password) {
        // verify account and password
        Pair<Boolean, String> pr = userNameAndPasswordValidation(username, password);
        if (!pr.first) {
            loginView.loginFail(pr.second);
            return;
        }

        final Activity activity = ActivityMgr.INST.getLastActivity();
        if (activity == null) {
            loginView.loginFail("cant register");
            return;
        }

        String url = ApiClient.getInstance(activity)
                .register(username, password, isFastReg);
        HttpRequestManager.getInstance().submitStringHttpRequest(
                HttpRequestManager.METHOD.POST,
                url,
                null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Passes 1 for fast registration and 2 otherwise; dealRegisterResult uses
                        // it both to decide whether to report errors and as the saved type.
                        boolean resOK = dealRegisterResult(activity,
                                isFastReg == 1 ? 1 : 2, response);
                        // When fast registration fails, login is tried with the same credentials,
                        // so a guest whose registration is refused still gets in if those
                        // credentials already work.
                        if (isFastReg == 1 && !resOK) {
                            login(type, username, password);
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        if (loginView!=null){
                            loginView.loginFail(e.getMessage());
                        }
                    }
                });

    }

    @Override
    public void destroy() {
        // After this, the login and third-party callbacks see a null loginView and skip their
        // handling.
        loginView.setPresenter(null);
        loginView = null;
    }

    @Override
    public void start() {

    }

    /**
     * Returns true only when the response is non-empty and decrypts. Saved records use kind 1 for
     * logins, as against 2 for registrations, with the given type.
     */
    boolean dealLoginResult(Context context, int type, String result) {
        // 走到这里就说明登录请求有返回了,有可能失败也有可能成功。
        if (TextUtils.isEmpty(result)) {
            loginView.loginFail("result empty");
            return false;
        }

        Pair<Boolean,String> pr = decryptResult(result);
        if (!pr.first) {
            loginView.loginFail(pr.second);
            return false;
        }

        // save login record
        ApiClient.getInstance(context).saveData(1, type, pr.second);

        // the last to call back
        loginView.showLoginSuccess();
        // Runs after the view has been told of success; callBackLoginResult comes from
        // BaseAccountPresenter.
        callBackLoginResult();
        return true;
    }

    /**
     * Returns true only when the response is non-empty and decrypts. On success it saves the
     * record with kind 2 and the given type, tells the view of success, then calls
     * callBackLoginResult.
     */
    boolean dealRegisterResult(Context context, int type, String result) {
        // A fast registration (type 1) that fails falls back to login, which reports its own result.
        if (TextUtils.isEmpty(result)) {
            if (type != 1) {
                loginView.loginFail("result empty");
            }
            return false;
        }

        Pair<Boolean,String> pr = decryptResult(result);
        if (!pr.first) {
            if (type != 1) {
                loginView.loginFail(pr.second);
            }
            return false;
        }

        // save register record
        ApiClient.getInstance(context).saveData(2, type, pr.second);

        // the last to call back
        loginView.showLoginSuccess();

        callBackLoginResult();
        return true;
    }
}
