/*
 * Serializable set of public login-session fields: credentials, sign and timestamp, contact
 * details, real-name and charge-limit settings, game ids, auto-login flag and money. It has no
 * methods, so callers read and write the fields directly; user_type starts at 1.
 */
package cn.pelvodex.eiyehd.entities;

import java.io.Serializable;

import org.json.JSONObject;

public class Session implements Serializable {
    public int user_type=1;

    public String userName;
    public String password;

    public String oldId;

    public String timestamp;
    public String sign;
    public String sessionId;
    public String key;

    public String mobile;
    public String email;

    public int realNameStatus;
    public int age;
    public int isVisitor;
    public int chargeLimit;
    public JSONObject riskTipsCfg;
    public int loginRealNameCfg;
    public int chargeLimitViewCfg;

    public String gameId;

    public String pfGameId;
    public int autoLogin;

    public double money;

    private static final long serialVersionUID = 2L;
}
