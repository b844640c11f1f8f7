/*
 * Holds one account's data. parseJson builds a User from a JSON reply string, fills missing keys
 * with defaults and derives the login type. The @Table and @Column annotations map the annotated
 * fields to a user table with a unique index on (uid, name). The rest of the class is plain
 * getters and setters, plus isRegister, which turns the int flag into a boolean.
 */
package cn.pelvodex.eiyehd.entities;

import cn.pelvodex.eiyehd.support.db.annotation.Column;
import cn.pelvodex.eiyehd.support.db.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 */
@Table(name = "user", onCreated = "CREATE UNIQUE INDEX user_index ON user(uid,name)")
public class User {

    /**
     * Login type codes. parseJson keeps a userType above TYPE_MEMBERS (3 or 4) as given; otherwise
     * it chooses between TYPE_GUEST and TYPE_MEMBERS from the visitor flag.
     */
    public static final int TYPE_GUEST = 1;
    public static final int TYPE_MEMBERS = 2;
    public static final int TYPE_GOOGLE = 3;
    public static final int TYPE_FACEBOOK = 4;

    @Column(isId = true, name = "uid")
    private String uid;// 加密id

    private String old_uid;// 原始id

    @Column(name = "name")
    private String name;// 用戶名

    /**
     * type and registerType start at 1, the TYPE_GUEST value, for instances not built by
     * parseJson. parseJson always overwrites type but never sets registerType.
     */
    @Column(name = "login_type")
    private int type =1;// 用戶类型

    @Column(name = "register_type")
    private int registerType =1;// 用戶类型 该号注册时的类型

    private int is_register =0;

    @Column(name = "password")
    private String password;

    @Column(name = "phone")
    private String phone;

    @Column(name = "email")
    private String email;

    // 实名状态
    private int realNameStatus;

    // 充值限额
    private int chargeLimit;

    // 登录验证状态是否打开
    private int loginRealNameCfg;

    // 玩家充值是否提示防沉迷
    private int chargeLimitViewCfg;

    // 是否游客帐号
    @Column(name = "is_visiter")
    private int isVisitor;

    private String gmUrl;

    /**
     * age is 0 in a new User, but parseJson sets it to 18 when the reply has no age key.
     */
    private int age;

    @Column(name = "timestamp")
    private String timestamp;

    @Column(name = "sign")
    private String sign;

    private JSONObject riskTipsCfg;

    public User() {
    }

    /**
     * Sets only password and name; every other field keeps its declared default.
     */
    public User(String password, String name) {
        this.password = password;
        this.name = name;
    }

    private String net;

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public JSONObject getRiskTipsCfg() {
        return riskTipsCfg;
    }

    public void setRiskTipsCfg(JSONObject riskTipsCfg) {
        this.riskTipsCfg = riskTipsCfg;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public int getLoginRealNameCfg() {
        return loginRealNameCfg;
    }

    public void setLoginRealNameCfg(int loginRealNameCfg) {
        this.loginRealNameCfg = loginRealNameCfg;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOld_uid() {
        return old_uid;
    }

    public void setOld_uid(String old_uid) {
        this.old_uid = old_uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only an exact 1 counts, so 0, 2 or any other value gives false.
     */
    public boolean isRegister() {
        return is_register == 1;
    }

    /**
     * optString and optInt return the given default when a key is absent, so a reply holding only
     * user_id still succeeds, with empty strings and zero flags. It returns null only on a
     * JSONException. That happens when the text is not a JSON object, or when risk_tips_cfg exists
     * but is not an object.
     */
    public static User parseJson(int userType, String user) {
        User userObj = new User();

        try {
            JSONObject json = new JSONObject(user);
            userObj.uid = json.optString("user_id", "");// 用户加密ID

            userObj.old_uid = json.optString("old_id", "");

            userObj.timestamp = json.optString("timestamp", "");
            userObj.sign = json.optString("sign", "");

            userObj.name = json.optString("name", "");

            userObj.password = json.optString("password", "");

            userObj.phone = json.optString("phone", "");

            userObj.email = json.optString("email", "");

            userObj.realNameStatus = json.optInt("real_name_status", 0);

            userObj.chargeLimit = json.optInt("charge_limit", 0);

            userObj.loginRealNameCfg = json.optInt("login_real_name_cfg", 0);
            userObj.chargeLimitViewCfg = json.optInt("charge_limit_view_cfg", 0);

            userObj.gmUrl = json.optString("gm_url", "");

            userObj.age = json.optInt("age", 18);// 默认为 18

            userObj.is_register = json.optInt("is_register", 0);

            // isauto is the visitor flag that drives the type choice below.
            userObj.isVisitor = json.optInt("isauto", 0);

            // Worked cases: userType 4 gives type 4 whatever isauto holds. userType 1 with isauto
            // 0 gives TYPE_MEMBERS (2). userType 2 with isauto 1 gives TYPE_GUEST (1).
            if (userType > TYPE_MEMBERS) {
                userObj.type = userType;
            } else {
                userObj.type = userObj.isVisitor == 0 ? TYPE_MEMBERS : TYPE_GUEST;
            }

            // has is checked first because getJSONObject throws on a missing key. When the key is
            // absent, riskTipsCfg stays null.
            if (json.has("risk_tips_cfg")) {
                userObj.riskTipsCfg = json.getJSONObject("risk_tips_cfg");
            }

            return userObj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getChargeLimitViewCfg() {
        return chargeLimitViewCfg;
    }

    public void setChargeLimitViewCfg(int chargeLimitViewCfg) {
        this.chargeLimitViewCfg = chargeLimitViewCfg;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public void setGmUrl(String gmUrl) {
        this.gmUrl = gmUrl;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIsVisitor() {
        return isVisitor;
    }

    public void setIsVisitor(int isVisitor) {
        this.isVisitor = isVisitor;
    }
}
