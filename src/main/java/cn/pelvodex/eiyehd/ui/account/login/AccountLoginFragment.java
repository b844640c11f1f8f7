/*
 * Runs the account login screen, which has two panels: a first panel with guest, register and
 * member entry points, and an account panel where a saved or typed username and password are
 * submitted. onAttach creates a LoginPresenter, and that presenter's constructor hands itself back
 * through setPresenter, so mPresenter is set before any click is handled. processLogic loads saved
 * guest (type 1) and member (type 2) users from the local database, pre-fills the first one and
 * builds the drop-down view that selectAccount wraps in a PopupWindow on first use. Results come
 * back through showLoginSuccess, which finishes the activity, or loginFail, which hides the
 * loading indicator and shows a toast.
 */
package cn.pelvodex.eiyehd.ui.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.ThreadManager;
import cn.pelvodex.eiyehd.UrlBuilder;
import cn.pelvodex.eiyehd.WvnewstarActivity;
import cn.pelvodex.eiyehd.entities.LoginNotice;
import cn.pelvodex.eiyehd.entities.User;
import cn.pelvodex.eiyehd.support.db.DbException;
import cn.pelvodex.eiyehd.support.db.DbHelperImpl;
import cn.pelvodex.eiyehd.ui.BaseFragment;
import cn.pelvodex.eiyehd.ui.dialog.TipsWithThreeActionsDialog;
import cn.pelvodex.eiyehd.util.SpUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.pelvodex.kvyebc.ActivityMgr;
import com.pelvodex.kvyebc.business.BRouter;
import com.pelvodex.kvyebc.utils.MD5Provider;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AccountLoginFragment extends BaseFragment<LoginContract.Presenter>
        implements LoginContract.View {
    private static final String AUTH_TYPE = "rerequest";
    private TextView tv_btn_find_pwd;
    private static final String TAG = AccountLoginFragment.class.getName();
    private static final int RC_UNUSED = 5001;
    private static final String USER_POSTS = "user_posts";
    private static final String EMAIL = "email";

    private RelativeLayout btn_guest_login;
    private LoginContract.Presenter mPresenter;
    private Button btn_quick_login;
    private Button btn_register;
    private ImageView img_login_account_select;
    private Button btn_vip_login;
    private EditText et_login_account_username;
    private EditText et_login_account_password;
    private RelativeLayout rl_login_account_username_layout;
    private RelativeLayout rl_member;
    private Button btn_back;

    private LinearLayout ll_account;
    private LinearLayout ll_first;

    /**
     * 本地数据库中的游客和会员账户
     */
    private List<User> users;
    /**
     * 存储选中的
     */
    private User selectedUser;
    private PopupWindow selectPopupWindow;
    private View selectView;
    private ImageView img_pass_eye;

    /**
     * Time in milliseconds of the last tap on the member login button, compared in onClick to drop
     * taps that come less than a second apart.
     */
    private long currClickTime = 0;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void findViewById() {
        tv_btn_find_pwd = (TextView) findViewById("tv_btn_find_pwd");
        btn_quick_login = (Button) findViewById("btn_quick_login");
        btn_guest_login = (RelativeLayout) findViewById("rl_guest_login");
        btn_register = (Button) findViewById("btn_register");
        btn_vip_login = (Button) findViewById("btn_vip_login");
        et_login_account_username = (EditText) findViewById("et_login_account_username");
        et_login_account_password = (EditText) findViewById("et_login_account_password");
        // Sets the password field to the default typeface rather than the one its password input
        // type may apply, so it matches the username field.
        et_login_account_password.setTypeface(Typeface.DEFAULT);

        img_login_account_select = (ImageView) findViewById("img_login_account_select");
        img_pass_eye = (ImageView) findViewById("img_pass_eye");
        rl_login_account_username_layout = (RelativeLayout) findViewById("rl_login_account_username_layout");
        rl_member = (RelativeLayout) findViewById("rl_member");
        ll_account = (LinearLayout) findViewById("ll_account");
        ll_first = (LinearLayout) findViewById("ll_first");

        btn_back = (Button) findViewById("btn_back");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("pb_login_account");
    }

    @Override
    protected void processLogic() {
        // Needs the views from findViewById, because it writes the first saved account into the
        // username and password fields.
        initPopupWindow(getActivity());

        // When the screen is reached back from registration, the first panel is shown and the
        // account panel is hidden.
        if (getArguments().getBoolean("register_back")) {
            ll_account.setVisibility(View.GONE);
            ll_first.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setListener() {
        btn_quick_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        img_login_account_select.setOnClickListener(this);
        btn_vip_login.setOnClickListener(this);
        img_pass_eye.setOnClickListener(this);
        btn_guest_login.setOnClickListener(this);

        tv_btn_find_pwd.setOnClickListener(this);
        // rl_member and btn_back get listeners only when both exist in the layout; without them
        // onClick can never switch between the two panels.
        if (rl_member != null && btn_back != null) {
            rl_member.setOnClickListener(this);
            btn_back.setOnClickListener(this);
        }
    }

    /**
     * Drawable ids resolved in onAttach and used by selectAccount and the popup's dismiss listener
     * to flip the arrow icon.
     */
    int pb_arrow_down;
    int pb_arrow_up;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter constructor calls setPresenter(this), which is how mPresenter gets
        // assigned here.
        new LoginPresenter(this).start();

        pb_arrow_down = ResUtils.getInstance().getDrawableId("pb_arrow_down");
        pb_arrow_up = ResUtils.getInstance().getDrawableId("pb_arrow_up");
    }

    @Override
    public void onClick(View v) {

        if (v == btn_register) {
            // 注册
            BRouter.get().jump(getActivity(), getContentId(), "account/register", null);
        } else if (v == tv_btn_find_pwd) {
            String url = UrlBuilder.getInstance().getBaseUrl(15).toString();
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", url);
            bundle.putInt("flag", 1);
            startActivity(WvnewstarActivity.create(getActivity(), "login", 1, bundle));
        } else if (v == img_login_account_select) {
            selectAccount(v.getContext());
        } else if (v == btn_vip_login) {
            // Each tap updates currClickTime, even a dropped one. Example: taps at 0, 600 and 1300
            // ms. The first proceeds. The second is dropped and resets the mark to 600. The third
            // comes 700 ms after that mark, so it is dropped too.
            long currTime = System.currentTimeMillis();
            if (currTime - currClickTime < 1000) {
                currClickTime = currTime;
                return;
            }
            currClickTime = currTime;
            // 登录
            showLoading("logging in...");
            // Sends the type of the account picked from the drop-down, or 1 (guest) when none was
            // picked. The text fields are read as they are now, so any edits made after picking an
            // account are what gets sent.
            mPresenter.login(selectedUser != null ? selectedUser.getType() : 1,
                    et_login_account_username.getText().toString(),
                    et_login_account_password.getText().toString());
        } else if (v == img_pass_eye) {
            // 隐藏或者显示密码
            if (isHide) {
                isHide = false;
                img_pass_eye.setImageResource(
                        ResUtils.getInstance().getDrawableId("pb_eye_open"));
                et_login_account_password.setTransformationMethod(
                        HideReturnsTransformationMethod.getInstance());
            } else {
                isHide = true;
                img_pass_eye.setImageResource(
                        ResUtils.getInstance().getDrawableId("pb_eye_close"));
                et_login_account_password.setTransformationMethod(
                        PasswordTransformationMethod.getInstance());
            }

        } else if (v == rl_member) {
            // Tapping the member entry shows the account panel, and btn_back returns to the first
            // panel.
            ll_account.setVisibility(View.VISIBLE);
            ll_first.setVisibility(View.GONE);
        }else if(v==btn_back){
            ll_account.setVisibility(View.GONE);
            ll_first.setVisibility(View.VISIBLE);
        } else if (v == btn_guest_login) {
            showLoading("loading...");

            // Runs in the background because the database query and
            // AdvertisingIdClient.getAdvertisingIdInfo block; the latter must not be called on the
            // main thread.
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Uses the last tracked activity instead of the fragment's; if there is none,
                    // the task stops there.
                    Activity activity = ActivityMgr.INST.getLastActivity();
                    if (activity == null) return;
                    try {
                        List<User> list = DbHelperImpl.getInstance(activity, null)
                                .findAll(User.class);
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                User u = list.get(i);
                                // The first stored guest account (type 1) is reused. Its saved
                                // credentials go straight to login, and no new registration is
                                // made.
                                if (u.getType() == 1) {
                                    mPresenter.login(1, u.getName(), u.getPassword());
                                    return;
                                }
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    // The device id is the advertising ID when ad tracking is not limited,
                    // otherwise ANDROID_ID. A Play services or IO error leaves it empty, and an
                    // empty id is then replaced by a random UUID.
                    String aid = "";
                    try {
                        AdvertisingIdClient.Info advertisingIdInfo =
                                AdvertisingIdClient.getAdvertisingIdInfo(activity);
                        if (!advertisingIdInfo.isLimitAdTrackingEnabled()) {
                            aid = advertisingIdInfo.getId();
                        } else {
                            aid = Settings.Secure.getString(activity.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(aid)) {
                        aid = UUID.randomUUID().toString();
                    }
                    if (!TextUtils.isEmpty(aid)){
                        // 只有去掉连字符后够长时才截取
                        String stripped = aid.replace("-", "");
                        if (stripped.length() >= 20) {
                            aid = stripped.substring(0, 20);
                        }

                        // The password is the 16 characters at positions 8 to 23 of the MD5 of the
                        // id. A value stored in SpUtils under that id overrides it, so the same
                        // device id keeps the same password.
                        String randomPwd = MD5Provider.md5string(aid).substring(8, 24);
                        if (!TextUtils.isEmpty(SpUtils.getStringValue(mActivity, aid))) {
                            randomPwd = SpUtils.getStringValue(mActivity, aid);
                        }
                        // Registers as a guest (type 1) with fast registration (1). If that fails,
                        // the presenter falls back to login with the same id and password.
                        mPresenter.accountRegister(1, 1, aid, randomPwd);
                    }else {
                        dismissLoading();
                        toast(ResUtils.getInstance().getString("pb_string_ask_normal_login"));
                    }
                }
            });
        }
    }

    @Override
    public void showLoginSuccess() {
        // getActivity is null once the fragment is detached, so finishing is skipped then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    boolean isHide = true;

    @Override
    public void showLoginNotice() {
        // Shows a dialog only when the init result carries a login notice; both the confirm action
        // and the close action finish the activity.
        if (CbnewstarService.initResult != null &&
                CbnewstarService.initResult.getLoginNotice() != null) {
            String btnTips = ResUtils.getInstance().getString("pb_string_ok_iknow");
            LoginNotice loginNotice = CbnewstarService.initResult.getLoginNotice();
            new TipsWithThreeActionsDialog.Builder(mActivity)
                    .setTitle(loginNotice.getTitle())
                    .setContent(loginNotice.getContent())
                    .setActionListener(btnTips, new TipsWithThreeActionsDialog.TipsActionListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.finish();
                        }
                    })
                    .setCloseListener(new TipsWithThreeActionsDialog.TipsCloseListener() {
                        @Override
                        public void onClose() {
                            mActivity.finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void loginFail(String msg) {
        dismissLoading();
        // login fail tips
        toast(msg);

    }

    /**
     * select your exist account
     *
     * @param context
     */
    public void selectAccount(Context context) {
        // The popup is built on the first call and toggled on each later call; the arrow icon
        // points up while it shows and down otherwise.
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                img_login_account_select.setImageResource(pb_arrow_down);
                selectPopupWindow.dismiss();
            } else {
                img_login_account_select.setImageResource(pb_arrow_up);
                selectPopupWindow.showAsDropDown(rl_login_account_username_layout, 0, 20);
            }
            return;
        }

        // selectView stays null until initPopupWindow has run, so taps before then do nothing.
        if (selectView == null) {
            return;
        }

        // Width is read on the first tap, after layout, so the popup matches the username row.
        int width = rl_login_account_username_layout.getWidth();

        // 将布局设置成对象
        selectPopupWindow = new PopupWindow(selectView, width,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The popup is focusable, so it can also close on an outside touch; this listener resets
        // the arrow in that case too.
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_login_account_select.setImageResource(pb_arrow_down);
            }
        });
        img_login_account_select.setImageResource(pb_arrow_up);
        selectPopupWindow.showAsDropDown(rl_login_account_username_layout, 0, 20);

    }

    /**
     * load saved accounts and build the account drop-down list
     *
     * @param activity
     */
    private void initPopupWindow(Activity activity) {

        try {
            // Keeps only guest and member users, which are the ones shown in the drop-down. users
            // stays null if the query returns null or throws.
            List<User> list = DbHelperImpl.getInstance(activity, null).findAll(User.class);
            if (list != null) {
                users = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    User u = list.get(i);
                    if (u.getType() == 2 || u.getType() == 1) {
                        users.add(u);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // the first account data to insert user and password
        if (users != null && users.size() > 0) {
            // The first saved account only fills the fields; selectedUser stays null, so member
            // login sends type 1 until an entry is picked from the list.
            User user = users.get(0);

            et_login_account_username.setText(user.getName());
            et_login_account_password.setText(user.getPassword());
        }

        selectView = LayoutInflater.from(activity).inflate(
                ResUtils.getInstance().getLayoutId("pb_dropdown"), null);
        ListView popList = (ListView) selectView.findViewById(
                ResUtils.getInstance().getId("lv_dropdown_listView"));

        // The adapter receives users, which may be null when nothing was loaded.
        SelectItemAdapter adapter = new SelectItemAdapter(activity, users);
        popList.setAdapter(adapter);

        popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes users directly, because the adapter was built from that same
                // list in the same order.
                selectedUser = users.get(position);
                et_login_account_username.setText(selectedUser.getName());
                et_login_account_password.setText(selectedUser.getPassword());
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * @param presenter the presenter
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // Routes to the "first" page and returns true to mark the back press as handled.
        BRouter.get().jump(getActivity(), getContentId(), "first", null);
        return true;
    }

    @Override
    protected void getExtraParams() {
    }
}
