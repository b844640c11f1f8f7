/*
 * Base for account presenters. It checks form input, unpacks network responses and reports login
 * results to the callback held statically on CbnewstarService. Validation methods return a Pair
 * whose first value is pass/fail and whose second is a string fetched by key from ResUtils. When
 * every check passes, that string comes from the success key. decryptResult checks the response
 * code before decryptResponseResult decrypts the payload. callBackLoginResult closes the view,
 * passes the current session's fields to the login callback and marks the service as logged in.
 */
package cn.pelvodex.eiyehd.ui.account;

import android.text.TextUtils;
import android.util.Pair;

import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.ui.fragment.BaseView;
import cn.pelvodex.eiyehd.util.EncoderUtil;
import cn.pelvodex.eiyehd.util.Encryption;
import cn.pelvodex.eiyehd.util.Logger;
import cn.pelvodex.eiyehd.util.StrUtil;
import cn.pelvodex.eiyehd.util.Utils;

import com.pelvodex.kvyebc.utils.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 帐号模块相关的presenter
 */

public abstract class BaseAccountPresenter {

    /**
     * May be null; callBackLoginResult checks for null before closing it.
     */
    BaseView baseView;

    public BaseAccountPresenter(BaseView baseView) {
        this.baseView = baseView;
    }

    /**
     * The view is closed even when no session or callback exists. isLogin is set only when both
     * are present. The leading 0 is the code for this success path, while the failure path passes
     * its own errCode.
     */
    public void callBackLoginResult() {
        if (baseView != null) {
            baseView.close();
        }
        if (null != CbnewstarService.mSession && CbnewstarService.loginCallBack != null) {
            // Concatenating oldId with "" turns it into a String whatever its declared type.
            CbnewstarService.loginCallBack.callback(0, CbnewstarService.mSession.oldId + "",
                    CbnewstarService.mSession.timestamp, CbnewstarService.mSession.sign,
                    ResUtils.getInstance().getString("pb_string_login_success"),
                    CbnewstarService.mSession.age, CbnewstarService.mSession.realNameStatus, CbnewstarService.mSession.isVisitor);
            CbnewstarService.isLogin = true;
        }
    }

    /**
     * 返回登录失败结果的回调
     *
     * @param errCode
     * @param msg
     */
    public void callBackLoginResultWithFail(int errCode, String msg) {
        //将返回结果返回到游戏
        if (CbnewstarService.loginCallBack != null) {
            // On failure the session fields are null, age and realNameStatus are 0, and the last
            // argument is 1 where the success path passes mSession.isVisitor.
            CbnewstarService.loginCallBack.callback(errCode, null, null, null, msg, 0, 0, 1);
        }
    }

    /**
     * @param name     姓名
     * @param idNumber 身份证号
     */
    protected Pair<Boolean, String> realNameAndIdNumberValidation(String name, String idNumber) {
        // Checks run in order and the first failure wins. For example, an empty name with a
        // malformed ID number reports the empty-name message.
        if (TextUtils.isEmpty(name)) {
            return new Pair<>(false, ResUtils.getInstance().getString("pb_string_name_cant_be_empty"));
        } else if (TextUtils.isEmpty(idNumber)) {
            return new Pair<>(false, ResUtils.getInstance().getString("pb_string_idnum_cant_be_empty"));
        } else if (!Utils.idNumberValidation(idNumber)) {
            return new Pair<>(false, ResUtils.getInstance().getString("pb_string_wrong_idcard_format"));
        }
        return new Pair<>(true, ResUtils.getInstance().getString("pb_string_success"));
    }

    /**
     * @param phone 手机号
     */
    protected Pair<Boolean, String> phoneValidation(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return new Pair<>(false, ResUtils.getInstance().getString("pb_string_phone_num_cant_be_empty"));
        } else if (!Utils.phoneValidation(phone)) {
            return new Pair<>(false, ResUtils.getInstance().getString("pb_string_wrong_format_of_phone_number"));
        }
        return new Pair<>(true, ResUtils.getInstance().getString("pb_string_success"));
    }

    /**
     * @param phone 手机号
     * @param code  验证码
     */
    protected Pair<Boolean, String> phoneAndCodeValidation(String phone, String code) {
        Pair<Boolean, String> phoneRet = phoneValidation(phone);
        // A failed phone check is returned unchanged, so the phone message takes priority over an
        // empty code. The code itself is only checked for emptiness.
        if (phoneRet.first) {
            if (TextUtils.isEmpty(code)) {
                return new Pair<>(false, ResUtils.getInstance().getString("pb_string_code_cant_be_empty"));
            }
        } else {
            return phoneRet;
        }
        return new Pair<>(true, ResUtils.getInstance().getString("pb_string_success"));
    }

    /**
     * @param userName 用户名
     * @param pwd      密码
     */
    protected Pair<Boolean, String> userNameAndPasswordValidation(String userName, String pwd) {

        // Either field being empty gives the same message. The charAt(0) that follows cannot
        // throw, because an empty userName has already returned here.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            return new Pair<>(false, ResUtils.getInstance().getString("pb_string_pwd_cant_be_empty"));
        } else if ("_".equals(String.valueOf(userName.charAt(0)))) {
            return new Pair<>(false, ResUtils.getInstance().getString("pb_string_name_cant_start_with_"));
        } else if (!Utils.usernameValidationForLogin(userName)) {
            return new Pair<>(false, ResUtils.getInstance().getString("pb_string_username_limit"));
        } else if (!Utils.passwordValidation(pwd)) {
            return new Pair<>(false, ResUtils.getInstance().getString("pb_string_pwd_limit"));
        }
        return new Pair<>(true, ResUtils.getInstance().getString("pb_string_success"));
    }

    /**
     * @return 返回第一个为空的索引, 均不为空时返回-1
     */
    protected int checkStringNotNull(String... strs) {
        // A null array returns -1 as if nothing were missing. For example, ("a", "", null) returns
        // 1.
        if (strs == null) return -1;
        for (int i = 0; i < strs.length; i++) {
            if (TextUtils.isEmpty(strs[i])) return i;
        }
        return -1;
    }

    /**
     * 将网络返回的信息结果解码
     *
     * @param result 网络结果
     * @return decrypt result
     */
    protected Pair<Boolean, String> decryptResult(String result) {
        // Returns (false, msg) for a nonzero code and (true, decrypted text) for code 0. If the
        // text is not JSON or lacks a field, it returns (false, exception message); this includes
        // JSONExceptions thrown by decryptResponseResult.
        if (TextUtils.isEmpty(result)) {
            return new Pair<>(false, "result empty");
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getInt throws if "code" is absent, which leads into the catch below.
            if (jsonObject.getInt("code") != 0) {
                String msg = jsonObject.getString("msg");
                return new Pair<>(false, msg);
            } else {
                result = decryptResponseResult(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new Pair<>(false, e.getMessage());
        }
        return new Pair<>(true, result);
    }

    /**
     * Reads data.d as the ciphertext and data.ts as the key seed. The MD5 encoding of ts is
     * written twice in a row and passed through StrUtil.getEvenStr to form the key, which
     * Encryption.decrypt then applies to d. The same ts always yields the same key. Throws
     * JSONException if data, d or ts is missing.
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject object = new JSONObject(result).getJSONObject("data");
        String data = object.getString("d");
        String code = EncoderUtil.encodeByMD5(object.getString("ts"));
        String key = StrUtil.getEvenStr(code + code);
        data = Encryption.decrypt(data, key);
        // Logs only that decryption happened, not the decrypted content.
        Logger.d("decrypt result received");
        return data;
    }


}
