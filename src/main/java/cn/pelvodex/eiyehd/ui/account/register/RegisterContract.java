/*
 * Declares the contract between the account registration screen and its presenter. The presenter
 * takes the registration input and reports back through the view's success, failure and screenshot
 * callbacks.
 */
package cn.pelvodex.eiyehd.ui.account.register;

import cn.pelvodex.eiyehd.ui.fragment.BasePresenter;
import cn.pelvodex.eiyehd.ui.fragment.BaseView;

/**
 * 注册fragment契约接口
 */
public interface RegisterContract {

    interface View extends BaseView<Presenter> {

        void showLoginSuccess();

        void fail(String message);
		
		void showScreenShotSucc();

    }

    interface Presenter extends BasePresenter {

        /**
         * 账号注册
         *
         * @param userName 账号
         * @param password 密码
         * @param acceptAgreement 是否同意协议
         */
        void accountRegister(int type, int isFastReg, String userName, String password, boolean acceptAgreement);
    }
}
