/*
 * Shows the auto-login screen for the first user stored in the local database and, after a
 * three-second countdown, logs that user in through LoginPresenter with the stored type, name and
 * password. With no stored user it routes straight to the "first" page. The sign-out button or any
 * login failure clears CbnewstarService's login flag and session and routes to the account login
 * page. On success this screen takes no action.
 */
package cn.pelvodex.eiyehd.ui.account.login;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.entities.User;
import cn.pelvodex.eiyehd.support.db.DbException;
import cn.pelvodex.eiyehd.support.db.DbHelperImpl;
import cn.pelvodex.eiyehd.ui.BaseFragment;

import com.pelvodex.kvyebc.business.BRouter;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.util.List;

public class AutoLoginFragment extends BaseFragment<LoginContract.Presenter>
        implements LoginContract.View {
    private LoginContract.Presenter mPresenter;
    private TextView username;
    private Button btn_signout;

    private User first;
    AnimationDrawable animationDrawable;

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void findViewById() {
        username = (TextView) findViewById(
                ResUtils.getInstance().getId("tv_loading_id"));
        btn_signout = (Button) findViewById(
                ResUtils.getInstance().getId("btn_signout"));

        ImageView imgLoad = (ImageView) findViewById(
                ResUtils.getInstance().getId("img_load"));
        // The image's drawable is expected to be an AnimationDrawable; processLogic starts it only
        // when a stored user exists.
        animationDrawable = (AnimationDrawable) imgLoad.getDrawable();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_login_auto");
    }

    @Override
    protected void processLogic() {
        try {
            List<User> list = DbHelperImpl.getInstance(getActivity(), null)
                    .findAll(User.class);
            if (list != null && list.size() > 0) {
                // 只取列表中的第一位
                first = list.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (first == null) {
            // 如果记录为空的，直接跳当前一级页面
            BRouter.get().jump(getActivity(), getContentId(), "first", null);
            return;
        }

        if (animationDrawable != null) {
            animationDrawable.start();
        }
        // auto login
        String shownName = first.getName();

        // The label shown depends on the type: 1 guest, 2 member, 3 Google, 4 Facebook. Any other
        // type shows the stored name.
        switch (first.getType()) {
            case 1:
                shownName = ResUtils.getInstance().getString("pb_string_guest");
                break;
            case 2:
                shownName = ResUtils.getInstance().getString("pb_string_members");
                break;
            case 3:
                shownName = "Google";
                break;
            case 4:
                shownName = "Facebook";
                break;
            default:
                break;
        }
        username.setText(shownName);

        // Runs for 3000 ms with 1000 ms ticks that are ignored; only onFinish acts, calling login
        // once with the stored credentials.
        countDownTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mPresenter.login(first.getType(),first.getName(),first.getPassword());
            }
        }.start();
    }

    private CountDownTimer countDownTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from starting a login after the fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void setListener() {
        btn_signout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (btn_signout == v) {
            // The timer is cancelled first so no login fires after the user signs out; then the
            // session state is cleared and the manual login page opened.
            countDownTimer.cancel();
            CbnewstarService.isLogin=false;
            CbnewstarService.mSession = null;
            BRouter.get().jump(getActivity(), getContentId(), "account/login", null);
        }
    }

    @Override
    public void showLoginSuccess() {
        // do nothing
    }

    @Override
    public void showLoginNotice() {
        // do nothing
    }


    @Override
    public void loginFail(String msg) {
        // login fail tips
        toast(msg);

        // Clears the login flag and session before routing, so the manual login page starts logged
        // out.
        CbnewstarService.isLogin=false;
        CbnewstarService.mSession = null;

        // login fail and jump logic layouts
        BRouter.get().jump(getActivity(), getContentId(), "account/login", null);
    }

    /**
     * @param presenter the presenter
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
