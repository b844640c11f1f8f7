package cn.pelvodex.eiyehd.ui.account.login;

import android.content.Context;

import cn.pelvodex.eiyehd.ui.fragment.BasePresenter;
import cn.pelvodex.eiyehd.ui.fragment.BaseView;

import java.util.Map;

public interface LoginContract {
    interface Presenter extends BasePresenter {

        /**
         * type is the account type: 1 guest and 2 member, plus 3 Google and 4 Facebook as set by
         * thirdLogin.
         */
        void login(int type, String username, String password);

        /**
         * A type of "google" is stored as 3; any other value is stored as 4.
         */
        void thirdLogin(String type,Map<String,Object> info);

        /**
         * 用户注册
         * @param type      用户角色 1游客 2会员
         * @param isFastReg 是否快速注册， 1快速注册 2正常注册
         * @param username  用户名
         * @param password  密码
         */
        void accountRegister(int type,int isFastReg,String username, String password);
    }

    interface View extends BaseView<Presenter> {
        void showLoginSuccess();
        void showLoginNotice();
        void loginFail(String msg);
        Context getContext();
    }
}
