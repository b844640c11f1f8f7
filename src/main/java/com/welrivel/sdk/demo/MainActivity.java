/*
 * Demo screen that drives the game SDK end to end. It starts the SDK on creation, and its buttons
 * trigger login, logout, account switch, role-data upload, level-up, payment, exit and a rewarded
 * ad. Every SDK callback reports through addRet, which posts text to a main-thread Handler that
 * appends it to a running log shown in tv_ret. A successful init starts login by itself, a logout
 * with switch_account set logs in again, and the exit callback uploads an exit record before
 * ending the process. Each overridden lifecycle and result method calls super and then forwards
 * the same event to the SDK singleton with this activity.
 */
package com.welrivel.sdk.demo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvodex.aswxyy.callback.SdknewstarInterface;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarPayBean;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarUserBean;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.tw.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Tag used for both Log and FLogger output, so filtering on it shows the SDK init, pay and
     * upload traces together.
     */
    private String TAG = "MainActivity";
    private String userId = "", appId = "", appName = "", forum ;
    private Activity activity;
    private boolean initSuc = false;
    /**
     * Accumulates every result line ever reported, so the TextView always shows the full history
     * under the header. It is only appended to inside handleMessage, which runs on the main
     * thread.
     */
    private StringBuffer stringBuffer = new StringBuffer("============结果公示===============\n");
    private TextView tv_ret;
    /**
     * Built during construction, which happens on the main thread, so it binds to the main Looper.
     * That lets SDK callbacks from any thread update tv_ret safely through addRet.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // addRet always stores a String in obj, so this cast holds for every message it sends.
            String msgStr = (String) msg.obj;
            stringBuffer.append(msgStr).append("\n");
            tv_ret.setText(stringBuffer.toString());
            // Returning true marks the message handled, so Handler.handleMessage is not also
            // invoked.
            return true;
        }
    });

    /**
     * Wraps the text in a Message rather than touching the view directly, because callers may be
     * on a non-UI thread.
     */
    private void addRet(String msg) {
        Message message = new Message();
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // requestWindowFeature must run before setContentView, otherwise Android throws, so
            // both this call and the one inside openFullScreenModel come first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                openFullScreenModel(this);
            }
            // initView must precede initSdk so the buttons and tv_ret exist before any SDK
            // callback arrives.
            setContentView(R.layout.activity_main);
            activity = this;
            initView();
            initSdk();

    }
    /**
     * Merges the fullscreen flags into the decor view's current visibility with OR, keeping any
     * flags already set. It also lets the layout extend into the short-edge display cutout on
     * Android P and later.
     */
    public void openFullScreenModel(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        //设置显示区域可扩展到刘海部分
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        activity.getWindow().setAttributes(params);

        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility()
                | (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        //就是这个地方了。加入你想禁用的各种效果
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Only acts when hide is true; passing false leaves the current system UI flags untouched rather
     * than restoring the bars.
     */
    public void hideNavigationBarStatusBar(boolean hide) {
        // The IMMERSIVE_STICKY and IMMERSIVE flags were added in API 19, so older devices skip the
        // whole block.
        if (hide && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOption);
        }
    }

    /**
     * Routes every button to onClick through this single listener, which tells them apart by view
     * id.
     */
    private void initView() {
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.bt_init).setOnClickListener(this);
        findViewById(R.id.logout_user).setOnClickListener(this);
        findViewById(R.id.switch_user).setOnClickListener(this);
        findViewById(R.id.sub_data).setOnClickListener(this);
        findViewById(R.id.exit_game).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.sub_update).setOnClickListener(this);
        findViewById(R.id.show_rw).setOnClickListener(this);
        tv_ret = findViewById(R.id.tv_ret);
    }

    /**
     * Role level reported by the level-up button. It starts at 1, so the first tap reports 2, the
     * next 3, and so on. It is independent of the fixed 1 and 10 used by the other uploads.
     */
    int level = 1;

    private void initSdk() {
        Log.i(TAG, "initSdk...");
        // Both the init button and onCreate call this, and each call passes a new listener. Login,
        // pay and exit results all arrive through whichever listener the SDK keeps.
        SdknewstarGameSdk.getInstance().initnewstarSdk(activity, new SdknewstarInterface() {
            @Override
            public void initSuc(String msg) {
                initSuc = true;
                // Login is started straight from the init callback, so a successful init shows the
                // login flow without a button press.
                SdknewstarGameSdk.getInstance().loginnewstarAccount(activity);
                addRet( "收到回调初始化成功: " + msg);
            }

            @Override
            public void initFailed(String msg) {
                // Clearing the flag makes the login button refuse to call the SDK until a later
                // init succeeds.
                initSuc = false;
                addRet( "收到回调初始化失败: " + msg);
            }

            @Override
            public void onLoginSuc(String msg) {
                addRet( "收到回调登录成功 " + msg);
                try {
                    // getString throws JSONException if any listed key is missing or msg is not a
                    // JSON object. userId is assigned last, so in that case the previous value
                    // stays. For example, a payload without "age" leaves userId unchanged.
                    JSONObject jsonObject = new JSONObject(msg);
                    String userId = jsonObject.getString("userId");
                    String sign = jsonObject.getString("new_sign");
                    String timestamp = jsonObject.getString("timestamp");
                    String cpExt = jsonObject.getString("cp_ext");
                    String guid = jsonObject.getString("guid");
                    String channelId = jsonObject.getString("channelId");
                    String channelVersion = jsonObject.getString("channelVersion");
                    String packageId = jsonObject.getString("packageId");
                    String age = jsonObject.getString("age");
                    MainActivity.this.userId = userId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed(String msg) {
                addRet( "收到回调登录失败 " + msg);
                // Resetting to an empty string, not null, keeps userId a non-null String after a
                // failed login or logout.
                userId = "";
            }

            @Override
            public void onLogout(boolean switch_account) {
                addRet( "收到回调登出 " + switch_account);
                userId = "";
                // A switch logout (switch_user button) leads straight into a new login, while a
                // plain logout leaves the user signed out.
                if (switch_account) {
                    SdknewstarGameSdk.getInstance().loginnewstarAccount(activity);
                }
            }

            @Override
            public void onPaySuc(String msg) {
                addRet( "收到回调支付成功:" + msg);
            }

            @Override
            public void onPayFail(String msg) {
                addRet( "收到回调支付失败:" + msg);
            }

            @Override
            public void onExit() {
                addRet( "收到回调退出 onExit");
                // The exit record is uploaded before finishing, with role level fixed at 10.
                // System.exit then ends the whole process, so nothing runs after it.
                SdknewstarGameSdk.getInstance().uploadnewstarData(activity, createUserParams(SdknewstarUserBean.TYPE_EXIT_GAME, 10));
                finish();
                finishAffinity();
                System.exit(0);
            }
            
            @Override
            public void onResult(int msgType, String msg) {
                addRet( "收到回调其他 code=" + msgType + " msg=" + msg);
            }
        });
    }

    /**
     * Placeholder that createPayParams overwrites on every payment.
     */
    String orderId = "1234567890";
    /**
     * Shared by the pay bean and every user bean, so all requests describe the same role.
     */
    String roleId = "1650014073757";

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_init) {
            initSdk();
        } else if (id == R.id.login) {
            // Login is only forwarded after an init success callback. Otherwise the tap is just
            // logged.
            if (initSuc) {
                SdknewstarGameSdk.getInstance().loginnewstarAccount(activity);
            } else {
                FLogger.d(TAG, "has not init suc");
            }
        } else if (id == R.id.logout_user) {
            SdknewstarGameSdk.getInstance().logoutnewstarAccount(activity, false);
        } else if (id == R.id.switch_user) {
            SdknewstarGameSdk.getInstance().logoutnewstarAccount(activity, true);
        } else if (id == R.id.sub_data) {
            // Upload order matters: the role-created record (level 1) is sent before the
            // entered-game record (level 10).
            SdknewstarGameSdk.getInstance().uploadnewstarData(activity, createUserParams(SdknewstarUserBean.TYPE_CREATE_ROLE, 1));
            SdknewstarGameSdk.getInstance().uploadnewstarData(activity, createUserParams(SdknewstarUserBean.TYPE_ENTER_GAME, 10));
        } else if (id == R.id.sub_update) {
            // Incremented before upload, so the value sent is always the new level.
            level++;
            FLogger.d(TAG, "role_level:" + level);
            SdknewstarGameSdk.getInstance().uploadnewstarData(activity, createUserParams(SdknewstarUserBean.TYPE_LEVEL_UP, level));
        } else if (id == R.id.exit_game) {
            SdknewstarGameSdk.getInstance().exitnewstar(activity);
        } else if (id == R.id.btn_pay) {
            SdknewstarGameSdk.getInstance().startnewstarPay(activity, createPayParams());
        } else if (id == R.id.show_rw) {
            SdknewstarGameSdk.getInstance().FusionShowAd(activity, SdknewstarGameSdk.TYPE_AD_REWARDED, "https://api.example/advertise.php", new SdknewstarGameSdk.FusionAdListener() {
                @Override
                public void onPlaySuc(String msg) {
                    Log.i(TAG, "onPlaySuc: 播放成功" + msg);
                }

                @Override
                public void onPlayFail(String msg) {
                    Log.i(TAG, "onPlayFail: 播放失败" + msg);
                }
            });
        }
    }

    private SdknewstarPayBean createPayParams() {
        // Millisecond time plus "_" gives a new order id per tap. If currentTimeMillis returns
        // 12345, orderId becomes "12345_". It also updates the shared field.
        orderId = System.currentTimeMillis() + "_";

        SdknewstarPayBean payBean = new SdknewstarPayBean();
        payBean.setOrderId(orderId);// 订单号
        payBean.setRoleId(roleId);//游戏角色ID
        payBean.setRatio(1);//比例
        payBean.setPer_price(99);//单价
        payBean.setBuyNum(1);//购买数量
        // Kept consistent with unit price times quantity: 99 × 1 = 99.
        payBean.setTotalPrice(99);//总价
        payBean.setProductId("com.luanshi.thlb.099");//商品ID
        payBean.setProductName("元宝");//商品名称
        payBean.setProductDesc("一锭做工完美的金元宝");//商品描述
        payBean.setExtension("回传参数");//自定义回调参数
        payBean.setServerId(1);//所在区服ID
        payBean.setServerName("华中区");//所在区服名称
        payBean.setRoleLevel(100);//游戏角色等级
        payBean.setRoleName("班ellor");//游戏角色名称
        payBean.setCallBackUrl("http://pay.example/ok.php");//支付回调URL
        payBean.setVip("12");//游戏角色对应的VIP等级
        payBean.setRemainCoinNum(5000);//角色所剩游戏币余额
        payBean.setTime(System.currentTimeMillis());//时间戳
        payBean.setPartyName("武当派");
        FLogger.d(TAG, "支付参数:" + payBean.toString());
        return payBean;
    }

    /**
     * Builds a fresh bean on each call with fixed sample values. Only the data type, level and the
     * two timestamps vary between calls.
     */
    private SdknewstarUserBean createUserParams(int type, int level) {
        SdknewstarUserBean userBean = new SdknewstarUserBean();
        userBean.setDataType(type);
        userBean.setServerId(1);
        userBean.setServerName("华中区");
        userBean.setRoleId(roleId);
        userBean.setRoleName("班ellor");
        userBean.setRoleLevel(level);
        userBean.setProfessionId(2);
        userBean.setProfession("刺客");
        userBean.setPower(10000);
        userBean.setVip(5);
        userBean.setRoleGender("女");
        userBean.setPayTotal(2000);
        userBean.setRemainCoinNum(5000);
        userBean.setPartyId(1);
        userBean.setPartyName("武当派");
        userBean.setPartyRoleId(1);
        userBean.setPartyRoleName("武当-大师兄");
        // Seconds since the epoch, narrowed to int as the setter takes. Dividing by 1000 turns the
        // millisecond clock into seconds.
        userBean.setRoleCreateTime((int) (System.currentTimeMillis() / 1000));
        JSONArray balanceArr = new JSONArray();
        JSONObject ejson = new JSONObject();
        JSONObject sjson = new JSONObject();
        // put with a String key and String value only declares JSONException. If it were thrown,
        // the affected object would be left partly filled and still added below.
        try {
            ejson.put("balanceid", "1");
            ejson.put("balancename", "元宝");
            ejson.put("balancenum", "5000");
            sjson.put("balanceid", "2");
            sjson.put("balancename", "钻石");
            sjson.put("balancenum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serialized to a JSON array text of two balance objects, each with id, name and amount
        // fields.
        balanceArr.put(ejson).put(sjson);
        userBean.setBanlance(balanceArr.toString());

        JSONArray jsonArray = new JSONArray();
        JSONObject json1 = new JSONObject();
        JSONObject json2 = new JSONObject();
        try {
            json1.put("roleid", "150");
            json1.put("intimacy", "100");
            json1.put("nexusid", "1");
            json1.put("nexusname", "夫妻");
            json2.put("roleid", "151");
            json2.put("intimacy", "2");
            json2.put("nexusid", "6");
            json2.put("nexusname", "师兄弟");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same pattern as the balance list: two relationship objects are serialized into one JSON
        // array string.
        jsonArray.put(json1).put(json2);
        userBean.setFriendShip(jsonArray.toString());

        // Uses the current time, so each upload, including level-up, reports the moment it was
        // built.
        userBean.setRoleLevelUpTime((int) (System.currentTimeMillis() / 1000));
        userBean.setTask_id(11);
        userBean.setTask_name("追查凶手");
        userBean.setTask_status(1);
        userBean.setHonor_id(1);
        userBean.setHonor_name("晋升副掌门");
        Log.d(TAG, "上报参数:" + userBean.toString());
        return userBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the SDK, which may have started activities of its own.
        SdknewstarGameSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * super is not called, so Back does not close the activity directly. Instead the SDK exit flow
     * runs, and its onExit callback performs the shutdown.
     */
    @Override
    public void onBackPressed() {
        SdknewstarGameSdk.getInstance().onBackPressed(activity);
        SdknewstarGameSdk.getInstance().exitnewstar(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdknewstarGameSdk.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * Each lifecycle override below calls super first and then forwards the event to the SDK with
     * this activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SdknewstarGameSdk.getInstance().onStart(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdknewstarGameSdk.getInstance().onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdknewstarGameSdk.getInstance().onResume(activity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdknewstarGameSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdknewstarGameSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdknewstarGameSdk.getInstance().onStop(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdknewstarGameSdk.getInstance().onDestroy(activity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdknewstarGameSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdknewstarGameSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }
    public void clearData(View v) {
        // clearApplicationUserData removes this app's data, so the SDK's stored state is also
        // lost.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.clearApplicationUserData();
    }
}
