/*
 * Builds the request URLs for the SDK's server calls and keeps the local state those calls depend
 * on. Each request method fills a JSONObject with its own fields and then adds the shared device
 * and game fields from putCommonsdkParms. Most of them then pass the JSON to getDataUrl, which
 * encrypts it with a key derived from the current second and appends it, with ct, ac and ts, to a
 * base address from UrlBuilder. init stores the game ids in static fields that every later payload
 * reads, and decryptResponseResult reverses the same key scheme for replies. A device code is
 * cached both in secure preferences and in an encrypted file, and saveData turns a login reply
 * into the shared Session, reorders stored accounts and reports sign-up and login events.
 */
package cn.pelvodex.eiyehd;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.pelvodex.eiyehd.entities.Session;
import cn.pelvodex.eiyehd.entities.User;
import cn.pelvodex.eiyehd.support.db.DbException;
import cn.pelvodex.eiyehd.support.db.DbHelperImpl;
import cn.pelvodex.eiyehd.util.AesUtil;
import cn.pelvodex.eiyehd.util.EncoderUtil;
import cn.pelvodex.eiyehd.util.Encryption;
import cn.pelvodex.eiyehd.util.FileUtils;
import cn.pelvodex.eiyehd.util.Logger;
import cn.pelvodex.eiyehd.util.PhoneInfoUtil;
import cn.pelvodex.eiyehd.util.SpUtils;
import cn.pelvodex.eiyehd.util.StrUtil;

import com.pelvodex.aswxyy.gfpgxs.SdknewstarReport;
import com.pelvodex.kvyebc.ActivityMgr;
import com.pelvodex.kvyebc.primary.PolymerParams;
import com.pelvodex.kvyebc.utils.DevicesUtils;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.ManifestUtil;
import com.pelvodex.kvyebc.utils.PhoneInfo;
import com.pelvodex.kvyebc.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. Its request methods only build URL strings and never send them, so
 * callers do the network work with the returned string. An empty string means a JSON or
 * URL-building failure.
 */
public class ApiClient {
    /**
     * Set from outside this class and only read here, in the webview parameters.
     */
    protected static String gameName;
    /**
     * The ids below are static and start empty. init overwrites them, so payloads built before
     * init carry empty game_id and package_id values.
     */
    public static String pfGameId = "";
    public static String gameId = "";
    public static String fromId = "";
    /**
     * Created lazily by getInstance. The Context of the first call is kept for the life of the
     * process.
     */
    private static ApiClient appClient;
    /**
     * Context
     */
    protected Context mContext;

    protected ApiClient(Context context) {
        this.mContext = context;
    }

    /**
     * 获取实例
     */
    public static ApiClient getInstance(Context context) {
        // Contexts passed to later calls are ignored once the instance exists. Two threads racing
        // on the first call could each construct an instance.
        if (appClient == null) {
            appClient = new ApiClient(context);
        }

        return appClient;
    }


    /**
     * 放入用于统计参数pfGameId、fromId，以及其他参数
     */
    public void putCommonsdkParms(JSONObject jsonObject) {
        try {
            // These two values are read from the statics at call time, so they reflect whatever
            // init last stored.
            jsonObject.put("package_id", fromId);
            jsonObject.put("game_id", pfGameId);

            jsonObject.put("imei", getRealParm("imei"));
            jsonObject.put("mac", getRealParm("mac"));
            jsonObject.put("device", getRealParm("device"));
            jsonObject.put("screen", getRealParm("screen"));
            jsonObject.put("model", getRealParm("model"));

            // Several fields are sent as constants rather than probed: platform "2", an empty
            // operator, location "0,0" and the "0" flags below.
            jsonObject.put("platform", "2");
            jsonObject.put("system", Build.VERSION.RELEASE);
            jsonObject.put("system_language", DevicesUtils.getLanguage());
            jsonObject.put("net", PhoneInfoUtil.getNet(mContext));
            jsonObject.put("operator", "");
            jsonObject.put("location", "0,0");
            jsonObject.put("game_version", ManifestUtil.getVersionName(mContext));
            jsonObject.put("simulator", PhoneInfo.getInstance(mContext).isEmulator());
            // Booleans the server reads as flags are sent as the strings "1" and "0". Note that
            // simulator goes in as a JSON boolean.
            jsonObject.put("isroot", PhoneInfo.getInstance(mContext).isRoot() ? "1" : "0");
            jsonObject.put("is_qemu", "0");//虚拟机的；
            jsonObject.put("cpuinfo", DevicesUtils.getSimpleCpuInfo());
            jsonObject.put("has_x86", "0");//x86？
            jsonObject.put("has_lightsensor", DevicesUtils.hasLightSensorManager(mContext) ? "1" : "0");
            jsonObject.put("has_bin", "0");//suind绑定二进制是否存在：
            jsonObject.put("abis", PhoneInfo.getInstance(mContext).getAbi());
            // A "utma" value saved in plain preferences wins. Otherwise the device code is used,
            // which getRealParm may read from the file or generate.
            String utma = SpUtils.getString(mContext, "utma");
            jsonObject.put("utma", TextUtils.isEmpty(utma) ? getRealParm("device") : utma);
            jsonObject.put("version", Constants.SDK_VERSION);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 放入用于webview使用的参数
     */
    public void putWebviewCommonsdkParms(JSONObject jsonObject) {
        try {
            // Unlike putCommonsdkParms, this adds no device data. It reads channel values kept by
            // CbnewstarService and the fusion game id from PolymerParams.
            jsonObject.put("channel", CbnewstarService.channelName);
            jsonObject.put("channel_id", CbnewstarService.channelId + "");
            jsonObject.put("game_name", gameName);
            jsonObject.put("package_id", fromId);
            jsonObject.put("pf_game_id", pfGameId);
            jsonObject.put("app_id", PolymerParams.getInstance().getFusionGameId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取真实设备参数
     *
     * @param what 需要获取哪种参数
     * @return 参数值
     */
    private String getRealParm(String what) {
        // Resolves one device field in this order: for "device", the encrypted file first; then
        // the secure preferences cache; then a fresh value, which is written back to the cache. A
        // cached empty string counts as missing, so it is worked out again on every call.
        String value = "";

        //device优先读取本地文件中保存的utma信息
        if (what.equals("device")) {
            //是否已保存utmainfo
            String utmaInfo = getUtmaInfo(mContext);
            // getUtmaInfo returns null when the file is absent and "" when it is unreadable. Both
            // fall through to the preferences lookup.
            if (!TextUtils.isEmpty(utmaInfo)) {
                return utmaInfo;
            }
        }
        value = SpUtils.getSecureStringValue(mContext, what);

        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {// imei不直接获取，只设置广告id
            // imei is never read from the device. The call only triggers the advertising-id setup,
            // and nothing is cached, so each request repeats it.
            if (what.equals("imei")) {
                PhoneInfoUtil.setGgAdId(mContext);
                return "";
            } else {
                if (what.equals("mac")) {
                    value = "";// 不主动获取mac地址了
                } else if (what.equals("device")) {

                    // A newly generated device code is written to the file as well as to
                    // preferences. Later calls then take the file branch above, even if
                    // preferences are cleared.
                    value = PhoneInfoUtil.getDeviceCode(mContext);
                    saveUtmaInfo(mContext, value);
                } else if (what.equals("screen")) {
                    value = PhoneInfoUtil.getDisplay(mContext);
                } else if (what.equals("model")) {
                    value = Build.MODEL;
                    // 长度不能超过20字符
                    if (value != null && value.length() > 20) {
                        // A model name longer than 20 characters is cut to its first 19. For
                        // example, a 25-character name becomes characters 0 to 18.
                        value = value.substring(0, 19);
                    }
                }
            }
            // Keys other than the five handled above also reach this line with value "", so an
            // unknown key is cached as empty.
            SpUtils.setSecureStringValue(mContext, what, value);
        }

        return value;
    }

    /**
     * 将utmainfo保存到本地文件
     */
    private void saveUtmaInfo(Context context, String utmaInfo) {
        // Writing needs mounted external storage. In any other state the code is kept only in
        // preferences, and the method returns without writing.
        String root = Environment.getExternalStorageState();
        if (!root.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // The same path string is built in getUtmaInfo. Both must stay identical or the saved code
        // will never be found.
        String folderPath = context.getExternalFilesDir(null) + "/UTMA.DAT";
        File file = FileUtils.getFileByPath(folderPath);
        // When FileUtils yields no File for the path, nothing is written.
        if (file == null) {
            return;
        } else {
            File parent = file.getParentFile();
            if (parent == null) {
                return;
            }
            if (!parent.exists()) {
                // The result of mkdirs is not checked. A failure shows up later, when writeString
                // catches the write exception.
                parent.mkdirs();
            }
        }

        // The boolean result of writeString is ignored, so a failed save is silent apart from the
        // stack trace.
        writeString(utmaInfo, folderPath);
    }

    /**
     * Returns null when the file does not exist, "" when it exists but cannot be read, and
     * otherwise the decrypted contents. Those contents can also be null if readString fails.
     */
    String getUtmaInfo(Context context) {
        String path = context.getExternalFilesDir(null) + "/UTMA.DAT";
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        if (!file.canRead()) {
            return "";
        }

        return readString(path);
    }

    /**
     * Replaces any existing content, because append is false, with the AesUtil-encrypted form of
     * content. It returns false if anything throws, including encryption, and the writer is closed
     * in every case.
     */
    boolean writeString(String content, String path) {
        FileWriter fw = null;
        boolean r = true;
        try {
            fw = new FileWriter(new File(path), false);
            AesUtil aesUtil = new AesUtil();
            String enContent = aesUtil.getEncString(content);
            fw.write(enContent);
            fw.flush();


        } catch (Exception e) {
            r = false;
            e.printStackTrace();
        } finally {
            if (null != fw)
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
        return r;
    }

    /**
     * Concatenates all lines with the line breaks dropped, then decrypts. An empty file gives ""
     * without decryption, and any exception, decryption errors included, leaves the result null.
     */
    String readString(String path) {
        BufferedReader br = null;
        String result = null;
        try {
            br = new BufferedReader(new FileReader(new File(path)));
            String line = "";
            StringBuffer stringBuffer = new StringBuffer();
            while ((line = br.readLine()) != null)
                stringBuffer.append(line);

            result = stringBuffer.toString();
            if (!TextUtils.isEmpty(result)) {
                AesUtil aesUtil = new AesUtil();
                result = aesUtil.getDesString(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != br)
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return result;
    }

    /**
     * 初始化接口地址
     */
    public String init(String gameId, String fromId, String pfGameId) {
        // The statics must be assigned before putCommonsdkParms runs, because it copies fromId and
        // pfGameId into the payload.
        ApiClient.fromId = fromId;
        ApiClient.pfGameId = pfGameId;
        ApiClient.gameId = gameId;
        JSONObject jsonObject = new JSONObject();
        putCommonsdkParms(jsonObject);

        Logger.d("init params: " + jsonObject.toString());

        // ac is passed as empty, so buildBaseMap leaves the ac key out and the URL carries only
        // ct=init, p and ts.
        String url = getDataUrl(jsonObject.toString(), "init", "", false);
        Logger.d("init url: " + url);
        return url;
    }

    /**
     * 获取海外渠道登录地址
     *
     * @param loginType 登录类型
     * @param loginInfo 登录返回数据
     * @return 登录地址
     */
    public String overseasLogin(String loginType, String loginInfo) {
        // Returns "" if building the JSON fails.
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("login_type", loginType);
            jsonObject.put("login_info", loginInfo);
            putCommonsdkParms(jsonObject);
            url = getDataUrl(jsonObject.toString(), "abroad", "login", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 海外渠道通知地址
     *
     * @param notifyUrl  通知基础地址
     * @param notifyType 通知类型
     * @param notifyInfo 通知信息
     * @return 通知地址
     */
    public String overseasNotify(String notifyUrl, String notifyType, String notifyInfo) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notify_type", notifyType);
            jsonObject.put("notify_info", notifyInfo);
            putCommonsdkParms(jsonObject);
            // The base address is the caller's notifyUrl rather than UrlBuilder's, but the
            // parameters are encrypted the same way as in getDataUrl.
            url = getUrl(notifyUrl, buildBaseMap(jsonObject.toString(), "abroad", "notify"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * userThird picks which UrlBuilder address type serves as the base. Every caller in this class
     * passes false.
     */
    String getDataUrl(String data, String ct, String ac, boolean userThird) {
        Map<String, String> paraMap = buildBaseMap(data, ct, ac);
        return getUrl(paraMap, userThird);
    }

    /**
     * 创建地址参数
     *
     * @param data 参数
     * @param ct   ct值
     * @param ac   ac值
     * @return 地址参数
     */
    Map<String, String> buildBaseMap(String data, String ct, String ac) {
        // The timestamp is whole seconds. For example, 5000 ms gives ts "5". Its MD5 hex is
        // doubled and passed through StrUtil.getEvenStr to form the key for Encryption.encrypt.
        // The server can rebuild the key from the plain ts parameter sent alongside p.
        String ts = System.currentTimeMillis() / 1000 + "";
        String md5 = EncoderUtil.encodeByMD5(ts);
        String key = StrUtil.getEvenStr(md5 + md5);
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("ct", ct);
        // An empty or null ac omits the key entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(ac)) {
            paraMap.put("ac", ac);
        }
        paraMap.put("p", Encryption.encrypt(data, key));
        paraMap.put("ts", ts);
        return paraMap;
    }

    /**
     * 实名认证
     *
     * @param pos       pos
     * @param user_id   平台user_id
     * @param real_name 姓名
     * @param id_number 证件号
     */
    public String addRealName(int pos, String user_id, String real_name, String id_number, String isCp) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user_id);
            jsonObject.put("real_name", real_name);
            jsonObject.put("id_number", id_number);
            jsonObject.put("pos", pos);
            jsonObject.put("is_cp", isCp);
            putCommonsdkParms(jsonObject);

            // Unlike login and register, this logs the real name and id number in plain text.
            Logger.d("add real name params: " + jsonObject.toString());

            String url = getDataUrl(jsonObject.toString(), "user", "real_name", false);
            Logger.d("add real name url: " + url);
            return url;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 上报用户在线时长。
     *
     * @param userId        平台用户id
     * @param currentGameId 游戏id
     * @param onlineTime    在线时长
     */
    public String uploadAccountTimes(String userId, String currentGameId, long onlineTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("game_id", currentGameId);
            jsonObject.put("online_time", onlineTime);
            putCommonsdkParms(jsonObject);

            // onlineTime goes into the JSON as a number, and the unit is whatever the caller
            // passes.
            String url = getDataUrl(jsonObject.toString(), "user", "user_online_time", false);
            Logger.d("uploadAccountTimes url: " + url);
            return url;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取用户信息
     *
     * @param user_id 平台user_id
     */
    public String getUserInfo(String user_id) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user_id);
            putCommonsdkParms(jsonObject);

            String url = getDataUrl(jsonObject.toString(), "user", "user_info", false);
            Logger.d("getUserInfo url: " + url);
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 订单校验接口
     *
     * @param currentOrderPrice 当前充值价格
     * @param userId            用户id
     * @return 校验地址
     */
    public String chargeCheck(int currentOrderPrice, String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("charge_money", currentOrderPrice);
            putCommonsdkParms(jsonObject);

            String url = getDataUrl(jsonObject.toString(), "user", "charge_check", false);
            Logger.d("charge_check url: " + url);
            return url;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 返回优惠信息
     */
    public String getCouponNews(String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            putCommonsdkParms(jsonObject);

            String url = getDataUrl(jsonObject.toString(), "coupon", "get_news", false);
            // The log tag repeats "charge_check" although the request is coupon/get_news.
            Logger.d("charge_check url: " + url);
            return url;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取用户vip信息
     *
     * @param user_id 用户id
     * @param map     附加参数
     */
    public String getVipInfo(String user_id, Map<String, String> map) {
        try {
            // The caller's map is copied in first. Any key it shares with user_id or the common
            // parameters is then overwritten by the values put below.
            JSONObject jsonObject = new JSONObject(map);
            jsonObject.put("user_id", user_id);
            putCommonsdkParms(jsonObject);

            String url = getDataUrl(jsonObject.toString(), "vip", "buoy", false);
            Logger.d("charge_check url: " + url);
            return url;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 登录接口
     *
     * @param account  用户名
     * @param password 密码
     * @return 登录地址
     */
    public String login(String account, String password) {
        // Account login. The phone fields are left empty and unused in mode 0.
        return login(0, account, password, "", "", "", "");
    }

    /**
     * 登录接口（手机登录）
     *
     * @param phone   手机号
     * @param code    验证码
     * @param sign    短信验证码签名
     * @param timeOut 短信验证码过期时间
     * @return 登录地址
     */
    public String login(String phone, String code, String sign, String timeOut) {
        // Phone login. Username and password are empty, and the phone number is sent as "account".
        return login(1, "", "", phone, code, sign, timeOut);
    }

    /**
     * 登录接口
     *
     * @param mode     登录模式，0-用户名登录，1-手机登录
     * @param username 用户名
     * @param password 密码
     * @param phone    手机号
     * @param rand     验证码
     * @param sign     短信验证码签名
     * @param timeOut  短信验证码过期时间
     * @return 登录地址
     */
    public String login(int mode, String username, String password, String phone, String rand, String sign, String timeOut) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", mode);

            // Any mode other than 0 takes the phone branch.
            if (mode == 0) {//账号登录
                jsonObject.put("account", username);
                jsonObject.put("password", password);
            } else {//手机登录
                jsonObject.put("account", phone);
                jsonObject.put("code", rand);
                jsonObject.put("code_sign", sign);
                jsonObject.put("code_timeout", timeOut);
            }
            // The three config values are only included once an init reply has been parsed into
            // CbnewstarService.initResult. Before that they are simply absent.
            if (CbnewstarService.initResult != null) {
                jsonObject.put("phone_login_cfg", CbnewstarService.initResult.getPhoneLoginCfg());
                jsonObject.put("reg_auto_passwd_cfg", CbnewstarService.initResult.getRegAutoPwdCfg());
                jsonObject.put("reg_ui_cfg", CbnewstarService.initResult.getRegUiCfg());
            }

            putCommonsdkParms(jsonObject);
            // 日志中不输出密码和验证码
            JSONObject logParams = new JSONObject(jsonObject.toString());
            logParams.remove("password");
            logParams.remove("code");
            Logger.d("login params: " + logParams.toString());

            String url = getDataUrl(jsonObject.toString(), "user", "login", false);
            Logger.d("login url: " + url);
            return url;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Username registration, with no real-name data and no phone fields.
     */
    public String register(String username, String password, int isAuto) {
        return register(0, username, password, "", "", "", "", false, "", "", isAuto);
    }

    /**
     * @param mode       注册方式，0-用户名注册，1-手机注册
     * @param username   用户名
     * @param password   密码
     * @param phone      手机号
     * @param rand       验证码
     * @param sign       短信验证码签名
     * @param timeOut    短信验证码过期时间
     * @param isRealName 是否填写实名
     * @param real_name  real_name
     * @param id_number  id_number
     * @return 注册地址
     */
    public String register(int mode, String username, String password,
                           String phone, String rand, String sign, String timeOut,
                           boolean isRealName, String real_name, String id_number,
                           int isAuto) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", mode);
            jsonObject.put("isauto", isAuto);

            // As in login, any mode other than 0 is handled as phone registration.
            if (mode == 0) {//用户名注册
                jsonObject.put("account", username);
                jsonObject.put("password", password);
            } else {//手机注册

                if (mContext != null) {
                    // The channel read through WalleChannelReader is sent as the inviter code, but
                    // only when a context exists and the channel is non-empty.
                    String channel = WalleChannelReader.getChannel(mContext);
                    if (!TextUtils.isEmpty(channel)) {
                        jsonObject.put("invited_user_code", channel);
                    }
                }
                jsonObject.put("account", phone);
                jsonObject.put("code", rand);
                jsonObject.put("code_sign", sign);
                jsonObject.put("code_timeout", timeOut);
            }
            // The real-name fields are added only when isRealName is true. Otherwise real_name and
            // id_number are ignored.
            if (isRealName) {
                jsonObject.put("real_name", real_name);
                jsonObject.put("id_number", id_number);
            }

            if (CbnewstarService.initResult != null) {
                jsonObject.put("phone_login_cfg", CbnewstarService.initResult.getPhoneLoginCfg());
                jsonObject.put("reg_auto_passwd_cfg", CbnewstarService.initResult.getRegAutoPwdCfg());
                jsonObject.put("reg_ui_cfg", CbnewstarService.initResult.getRegUiCfg());
            }

            putCommonsdkParms(jsonObject);

            // 日志中不输出密码和验证码
            JSONObject logParams = new JSONObject(jsonObject.toString());
            logParams.remove("password");
            logParams.remove("code");
            Logger.d("register params: " + logParams.toString());

            String url = getDataUrl(jsonObject.toString(), "user", "register", false);
            Logger.d("register url: " + url);
            return url;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 拼接地址
     */
    protected String getUrl(Map<String, String> ctAcMap, boolean userThird) {
        // true selects TYPE_PFL and false selects TYPE_PFA. The second argument passed to
        // UrlBuilder is always empty.
        int type = userThird ? UrlBuilder.TYPE_PFL : UrlBuilder.TYPE_PFA;
        return getUrl(UrlBuilder.getInstance().getUrl(type, ""), ctAcMap);
    }

    protected String getUrl(String url, Map<String, String> ctAcMap) {
        // An empty base address makes the whole request URL "", the same value that callers return
        // on JSON failure.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (ctAcMap == null) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        for (String key : ctAcMap.keySet()) {
            // The first parameter gets "?" unless the base already contains one. Every later
            // parameter gets "&". With base "b" and map {ct=user, ts=5} the result is
            // "b?ct=user&ts=5", but the order follows HashMap iteration, not insertion.
            builder.append(builder.toString().contains("?") ? "&" : "?");
            String param = ctAcMap.get(key);
            if (param == null) {
                param = "";
            }

            // Values are appended as they stand, and a null value becomes an empty one, as in
            // "ac=".
            builder.append(key).append("=").append(param);
        }
        return builder.toString();
    }


    /**
     * Static, so it works without the singleton. It is true when there is an active network that
     * is connected or still connecting.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Expects a reply of the form {"data":{"d":...,"ts":...}}. It throws JSONException if any of
     * these is missing. The key is derived from the reply's ts exactly as buildBaseMap derives it
     * for requests.
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        JSONObject dataObj = jsonObject.getJSONObject("data");
        String data = dataObj.getString("d");
        String ts = dataObj.getString("ts");
        String md5 = EncoderUtil.encodeByMD5(ts);
        String key = StrUtil.getEvenStr(md5 + md5);
        String decrypt = Encryption.decrypt(data, key);
        Logger.d("decrypt result: " + decrypt);
        return decrypt;
    }

    /**
     * 保存用户数据信息
     *
     * @param position  type
     * @param loginType 登录类型
     * @param resultStr 返回数据
     */
    public void saveData(int position, int loginType, String resultStr) {
        FLogger.d("查看数据type:" + position + "  loginType:" + loginType);
        User mUserInfo = null;
        FLogger.d("json:" + resultStr);


        // A null reply does nothing at all: no Session, no database change and no events.
        if (resultStr != null) {
            // 解析数据
            mUserInfo = User.parseJson(loginType, resultStr);
            // The result of this isRegister call is discarded. The check that matters is repeated
            // at the sign-up branch below.
            if (position != 2) {
                mUserInfo.isRegister();
            }
            Activity lastActivity = ActivityMgr.INST.getLastActivity();
            // Stored accounts are reordered only when some activity is still tracked and the name
            // is not the literal text "null".
            if (lastActivity != null && !"null".equals(mUserInfo.getName())) {
                modifyOrder(lastActivity, mUserInfo);
            }
            Session session = new Session();
            session.mobile = mUserInfo.getPhone();
            session.email = mUserInfo.getEmail();
            session.sessionId = mUserInfo.getUid();
            session.sign = mUserInfo.getSign();
            session.timestamp = mUserInfo.getTimestamp();
            session.oldId = mUserInfo.getOld_uid();
            session.userName = mUserInfo.getName();
            session.password = mUserInfo.getPassword();
            session.chargeLimit = mUserInfo.getChargeLimit();
            session.realNameStatus = mUserInfo.getRealNameStatus();
            session.loginRealNameCfg = mUserInfo.getLoginRealNameCfg();
            session.riskTipsCfg = mUserInfo.getRiskTipsCfg();
            session.chargeLimitViewCfg = mUserInfo.getChargeLimitViewCfg();
            session.age = mUserInfo.getAge();
            session.pfGameId = pfGameId;
            session.gameId = gameId;
            session.isVisitor = mUserInfo.getIsVisitor();
            session.user_type = mUserInfo.getType();
            // The new Session replaces the shared one in CbnewstarService and takes the current
            // static game ids, so init must have run for those to be filled.
            CbnewstarService.mSession = session;
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", mUserInfo.getUid());
            boolean signUp = false;
            // position 2 counts as a sign-up whatever the reply says. Otherwise the user's own
            // registration flag decides.
            if (position == 2 || mUserInfo.isRegister()) {
                switch (mUserInfo.getType()) {
                    case User.TYPE_GUEST:
                        SdknewstarReport.getInstance().report("sign_up_visitor", map);
                        signUp = true;
                        break;
                    case User.TYPE_MEMBERS:
                        SdknewstarReport.getInstance().report("sign_up_account", map);
                        signUp = true;
                        break;
                    case User.TYPE_GOOGLE:
                        SdknewstarReport.getInstance().report("sign_up_google", map);
                        signUp = true;
                        break;
                    case User.TYPE_FACEBOOK:
                        SdknewstarReport.getInstance().report("sign_up_facebook", map);
                        signUp = true;
                        break;
                }
                // The generic sign_up event follows a type-specific one only for the four listed
                // types. Other types report nothing here.
                if (signUp) {
                    SdknewstarReport.getInstance().report("sign_up", map);
                }
            }
            // A login event is reported on every successful parse, sign-ups included, but again
            // only for the four listed types.
            switch (mUserInfo.getType()) {
                case User.TYPE_GUEST:
                    SdknewstarReport.getInstance().report("login_visitor", map);
                    break;
                case User.TYPE_MEMBERS:
                    SdknewstarReport.getInstance().report("login_account", map);
                    break;
                case User.TYPE_GOOGLE:
                    SdknewstarReport.getInstance().report("login_google", map);
                    break;
                case User.TYPE_FACEBOOK:
                    SdknewstarReport.getInstance().report("login_facebook", map);
                    break;
            }
        }
    }

    /**
     * Rewrites the stored account list so that the current user is saved first, followed by the
     * earlier accounts with a different name. An earlier entry with the same name is dropped,
     * which avoids duplicates.
     */
    private void modifyOrder(Activity activity, User mUserInfo) {
        try {
            List<User> users = DbHelperImpl.getInstance(activity, null).findAll(User.class);
            // A null list is handled as the first login, and the user is just saved.
            if (users == null) {//第一次登录
                // 保存用户信息
                DbHelperImpl.getInstance(activity, null).saveOrUpdate(mUserInfo);
            } else {
                // 数据库中已经存在数据，当前账号插入到第0个位置
                DbHelperImpl.getInstance(activity, null).delete(User.class);
                // Everything is deleted before any save so that the current user is written ahead
                // of the older records being re-saved below.
                DbHelperImpl.getInstance(activity, null).saveOrUpdate(mUserInfo);

                for (int i = 0; i < users.size(); i++) {
                    // The comparison calls getName on the current user, so a null name here throws
                    // a NullPointerException, which is not caught. The literal "null" is already
                    // filtered out by the caller.
                    if (!mUserInfo.getName().equals(users.get(i).getName())) {
                        DbHelperImpl.getInstance(activity, null).saveOrUpdate(users.get(i));
                    }
                }

            }
        } catch (DbException e) {
            // A DbException partway through is only printed. Because the table was cleared first,
            // some earlier accounts may not be written back.
            e.printStackTrace();
        }

    }
}
