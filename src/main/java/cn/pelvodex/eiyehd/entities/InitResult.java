/*
 * Turns the init response text into configuration: login and registration switches, policy and
 * help links, WeChat settings, payment update data, and logo and floating-window display settings.
 * parseJson first reads the outer code. When the code is 0, it decrypts data.d with a key derived
 * from data.ts and copies the decrypted keys into the fields. For any other code it stores a
 * server or local error message. The setters and public fields are how parseJson fills the object;
 * the getters expose the parsed values afterwards.
 */
package cn.pelvodex.eiyehd.entities;

import android.text.TextUtils;

import cn.pelvodex.eiyehd.util.EncoderUtil;
import cn.pelvodex.eiyehd.util.Encryption;
import cn.pelvodex.eiyehd.util.Logger;
import cn.pelvodex.eiyehd.util.StrUtil;

import com.pelvodex.kvyebc.utils.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResult {

    public String isdisplay;//  显示登录页的开关，"0"表示不显示,"1"表示显示,cp侧在渠道侧调用后的回调方法中处理
    public String location;//位置 0左侧 1 中间 2右侧 默认位于右侧 0和1都是居中
    public String light_logo;  //浅色悬浮主题logo 如果此字段有内容其余logo图不取 将此字段图片渲染
    public String dark_logo;   //深色悬浮主题logo 如果此字段有内容其余logo图不取 将此字段图片渲染
    public String login_logo;  //登录页logo key为空则不显示logo 非空则显示图片
    public String left_logo;   //悬浮窗左侧logo 如果字段为空则取值代码内置 不为空则取值活动配置的
    public String right_logo;  //悬浮窗右侧logo 如果字段为空则取值代码内置 不为空则取值活动配置的
    public String hide_gif;    //从悬浮窗logo转换到二级页面的gif
    public String show_gif;    //从二级页面窗收起转到悬浮窗logo的gif
    public int userSft;        //用户绑定SFT
    public UpdateInfo updateInfo;// 支付sdk更新相关的
    /**
     * Holds the text of the pay_cfg.list array. It stays null when pay_cfg is absent or empty.
     */
    public String channelMessages;
    public int facebook;//1 显示 0 不显示
    public int google;//1 显示 0 不显示
    /**
     * Taken from pay_cfg.prompt, so it stays null when pay_cfg is not given.
     */
    public String prompt;
    private InitNotice initNotice;
    private LoginNotice loginNotice;
    private int phoneLoginCfg; // 0 启用  非0 禁用
    private int regAutoPwdCfg;// 0 启用  非0 禁用
    private int regUiCfg;// 0 启用  非0 禁用
    private String policyUrl;
    private String agreementUrl;
    private String helpUrl;
    private String forgetUrl;
    private String wxAppName;
    private String wxCode;
    private int code;
    private String message;
    private int phoneAuth;
    private int data_push;
    private int quick_register;
    private int hongbao;

    /**
     * parseJson never sets initNotice or loginNotice; they change only through these setters.
     */
    public InitNotice getInitNotice() {
        return initNotice;
    }

    public void setInitNotice(InitNotice initNotice) {
        this.initNotice = initNotice;
    }

    public LoginNotice getLoginNotice() {
        return loginNotice;
    }

    public void setLoginNotice(LoginNotice loginNotice) {
        this.loginNotice = loginNotice;
    }

    public int getPhoneLoginCfg() {
        return phoneLoginCfg;
    }

    public void setPhoneLoginCfg(int phoneLoginCfg) {
        this.phoneLoginCfg = phoneLoginCfg;
    }

    public int getRegAutoPwdCfg() {
        return regAutoPwdCfg;
    }

    public void setRegAutoPwdCfg(int regAutoPwdCfg) {
        this.regAutoPwdCfg = regAutoPwdCfg;
    }

    public int getRegUiCfg() {
        return regUiCfg;
    }

    public void setRegUiCfg(int regUiCfg) {
        this.regUiCfg = regUiCfg;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public String getWxAppName() {
        return wxAppName;
    }

    public void setWxAppName(String wxAppName) {
        this.wxAppName = wxAppName;
    }

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPhoneAuth() {
        return phoneAuth;
    }

    public void setPhoneAuth(int phoneAuth) {
        this.phoneAuth = phoneAuth;
    }

    public int getData_push() {
        return data_push;
    }

    public void setData_push(int data_push) {
        this.data_push = data_push;
    }

    public int getQuick_register() {
        return quick_register;
    }

    public void setQuick_register(int quick_register) {
        this.quick_register = quick_register;
    }

    /**
     * hongbao has no setter. parseJson fills it with optInt, so a missing key gives 0.
     */
    public int getHongbao() {
        return hongbao;
    }

    public int getFacebook() {
        return facebook;
    }

    public int getGoogle() {
        return google;
    }

    public void setFacebook(int facebook) {
        this.facebook = facebook;
    }

    public void setGoogle(int google) {
        this.google = google;
    }


    /**
     * Returns null for null or empty input, and for any exception type other than JSONException. A
     * JSONException returns whatever exists at that point: null if the outer text did not parse,
     * otherwise an InitResult holding only the fields set before the failing key.
     */
    public static InitResult parseJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        InitResult initResult = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            initResult = new InitResult();
            // code is required. A value of 0 selects the decrypt-and-copy path; any other value
            // selects the message path.
            int code = jsonObject.getInt("code");
            initResult.setCode(code);
            if (code == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                // The decryption key is derived from data.ts: its MD5 text is concatenated with
                // itself and passed through StrUtil.getEvenStr. A different ts therefore gives a
                // different key.
                String ts = data.getString("ts");
                String md5 = EncoderUtil.encodeByMD5(ts);

                String decrypt = Encryption.decrypt(data.getString("d"), StrUtil.getEvenStr(md5 + md5));
                Logger.d("init decrypt result:" + decrypt);

                JSONObject jsonData = new JSONObject(decrypt);
                // getInt and getString make these keys required. A missing or mistyped one throws
                // JSONException, which stops parsing and leaves every later field at its default.
                initResult.setPhoneLoginCfg(jsonData.getInt("phone_login_cfg"));
                initResult.setRegAutoPwdCfg(jsonData.getInt("reg_auto_passwd_cfg"));
                initResult.setRegUiCfg(jsonData.getInt("reg_ui_cfg"));
                initResult.setPolicyUrl(jsonData.getString("zhengce_url"));
                initResult.setAgreementUrl(jsonData.getString("xieyi_url"));
                initResult.setHelpUrl(jsonData.getString("help_url"));
                initResult.setForgetUrl(jsonData.getString("forget_url"));
                initResult.setWxAppName(jsonData.getString("wx_app_name"));
                initResult.setWxCode(jsonData.getString("wx_code"));
                initResult.hongbao = jsonData.optInt("hongbao", 0);
                // pay_cfg is optional. On Android's JSONObject, getString returns a nested
                // object's JSON text, so any non-empty value passes this check. The block then
                // needs pay_cfg to be an object containing pay_mod, prompt and list; use_sft alone
                // falls back to 0.
                if (jsonData.has("pay_cfg") &&
                        !TextUtils.isEmpty(jsonData.getString("pay_cfg"))) {
                    UpdateInfo updateInfo = new UpdateInfo();
                    // UpdateInfo.buildByJson receives the nested pay_mod object, and its return
                    // value becomes updateInfo.
                    initResult.updateInfo = updateInfo.buildByJson(jsonData.getJSONObject("pay_cfg").getJSONObject("pay_mod"));
                    Logger.d("pay_cfg:" + jsonData.getJSONObject("pay_cfg").toString());
                    Logger.d("result.updateInfo.needUpdate:" + initResult.updateInfo.needUpdate);
                    initResult.prompt = jsonData.getJSONObject("pay_cfg").getString("prompt");
                    initResult.userSft = jsonData.getJSONObject("pay_cfg").optInt("use_sft");
                    initResult.channelMessages = jsonData.getJSONObject("pay_cfg").getJSONArray("list").toString();
                }
                // These three keys are read after pay_cfg, so any failure inside the pay_cfg block
                // leaves them at 0.
                initResult.setPhoneAuth(jsonData.getInt("phone_auth"));
                initResult.setData_push(jsonData.getInt("data_push"));
                initResult.setQuick_register(jsonData.getInt("quick_register"));

                // Display settings are optional. isdisplay defaults to "0", location to "2", and
                // each logo or gif to the empty string, so a missing key gives "" rather than
                // null.
                initResult.isdisplay = jsonData.optString("isdisplay", "0");
                initResult.location = jsonData.optString("location", "2");
                initResult.light_logo = jsonData.optString("light_logo", "");
                initResult.dark_logo = jsonData.optString("dark_logo", "");
                initResult.login_logo = jsonData.optString("login_logo", "");
                initResult.left_logo = jsonData.optString("left_logo", "");
                initResult.right_logo = jsonData.optString("right_logo", "");
                initResult.hide_gif = jsonData.optString("hide_gif", "");
                initResult.show_gif = jsonData.optString("show_gif", "");
                // Example: with no login_type, facebook and google stay 0. With login_type
                // {"google":0}, facebook becomes 1 and google 0.
                JSONObject loginTypeJo = jsonData.optJSONObject("login_type");
                if (loginTypeJo != null) {
                    //1 显示 0 不显示
                    initResult.facebook = loginTypeJo.optInt("facebook", 1);
                    initResult.google = loginTypeJo.optInt("google", 1);
                }
            } else {
                try {
                    // Parses the original text again to read data.message. A missing data object
                    // or message key throws into the catch below.
                    String message = new JSONObject(jsonStr).getJSONObject("data").getString("message");
                    initResult.setMessage(message);
                } catch (Exception e) {
                    // 服务端未返回提示信息时使用本地文案
                    initResult.setMessage(ResUtils.getInstance().getString("pb_string_less_configuration"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any exception type other than JSONException discards the partly built result and
            // returns null.
            return null;
        }
        return initResult;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getForgetUrl() {
        return forgetUrl;
    }

    public void setForgetUrl(String forgetUrl) {
        this.forgetUrl = forgetUrl;
    }

    public String getIsdisplay() {
        return isdisplay;
    }

    public void setIsdisplay(String isdisplay) {
        this.isdisplay = isdisplay;
    }

    public String getLight_logo() {
        return light_logo;
    }

    public void setLight_logo(String light_logo) {
        this.light_logo = light_logo;
    }

    public String getDark_logo() {
        return dark_logo;
    }

    public void setDark_logo(String dark_logo) {
        this.dark_logo = dark_logo;
    }

    public String getLogin_logo() {
        return login_logo;
    }

    public void setLogin_logo(String login_logo) {
        this.login_logo = login_logo;
    }

    public String getLeft_logo() {
        return left_logo;
    }

    public String getRight_logo() {
        return right_logo;
    }

    public String getHide_gif() {
        return hide_gif;
    }

    public String getShow_gif() {
        return show_gif;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Lists most fields for logging, but facebook and google are not included.
     */
    @Override
    public String toString() {
        return "InitResult{" +
                "initNotice=" + initNotice +
                ", loginNotice=" + loginNotice +
                ", phoneLoginCfg=" + phoneLoginCfg +
                ", regAutoPwdCfg=" + regAutoPwdCfg +
                ", regUiCfg=" + regUiCfg +
                ", policyUrl='" + policyUrl + '\'' +
                ", agreementUrl='" + agreementUrl + '\'' +
                ", helpUrl='" + helpUrl + '\'' +
                ", forgetUrl='" + forgetUrl + '\'' +
                ", wxAppName='" + wxAppName + '\'' +
                ", wxCode='" + wxCode + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", phoneAuth=" + phoneAuth +
                ", data_push=" + data_push +
                ", quick_register=" + quick_register +
                ", updateInfo=" + updateInfo +
                ", prompt='" + prompt + '\'' +
                ", channelMessages='" + channelMessages + '\'' +
                ", userSft=" + userSft +
                ", location='" + location + '\'' +
                ", isdisplay='" + isdisplay + '\'' +
                ", light_logo='" + light_logo + '\'' +
                ", dark_logo='" + dark_logo + '\'' +
                ", login_logo='" + login_logo + '\'' +
                ", left_logo='" + left_logo + '\'' +
                ", right_logo='" + right_logo + '\'' +
                ", hide_gif='" + hide_gif + '\'' +
                ", show_gif='" + show_gif + '\'' +
                ", hongbao=" + hongbao +
                '}';
    }
}
