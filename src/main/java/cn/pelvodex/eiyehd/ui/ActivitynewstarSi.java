/*
 * Shows a web page in a drawer panel that covers the screen. onCreate builds a DrawerLayout with a
 * single WebView child, picks a fallback URL in initData and posts a delayed init message. The
 * main-looper handler then sizes and opens the drawer, configures the WebView with the chosen URL
 * and registers a bridge object that posts back to the same handler. That handler also receives
 * the bridge's logout, contact and close messages and shows a dialog or finishes. The floating
 * ball is hidden while the panel opens and shown again as it closes or when the page asks to
 * close.
 */
package cn.pelvodex.eiyehd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.UrlBuilder;
import cn.pelvodex.eiyehd.ui.dialog.BaseHintDialog;
import cn.pelvodex.eiyehd.ui.floatView.FlyingBall;
import cn.pelvodex.eiyehd.util.Logger;
import cn.pelvodex.eiyehd.util.WebSettingsUtils;
import cn.pelvodex.eiyehd.wvhelper.WebViewJsinterface;

import com.pelvodex.kvyebc.utils.ResUtils;

import java.lang.reflect.Field;

public class ActivitynewstarSi extends BaseActivity {
    public static final String BUNDLE_URL = "bundle_url";
    private static final int HANDLER_INIT_VIEW = 1;
    DrawerLayout drawerLayout;
    FrameLayout drawerView;
    private WebView webView;
    /**
     * Page to show; set from the BUNDLE_URL extra in onCreate and, if still empty when the init
     * message runs, replaced by accountPersonalUrl.
     */
    public String webViewUrl;
    /**
     * Fallback URL built in initData with getUrl(2, "") when CbnewstarService.initResult reports
     * getHongbao() == 1, otherwise with getUrl(1, "").
     */
    private String accountPersonalUrl;
    /**
     * Bound to the main looper, so messages posted from the JavaScript bridge run on the UI thread
     * even though WebView calls bridge methods off that thread; every message, known or not, is
     * reported handled by returning true.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_INIT_VIEW) {
                leftSide();
                setListener();
                // An empty or missing extra leaves webViewUrl null, so the fallback is used; if
                // both are empty the user only gets a toast, and the drawer, already opened by
                // setListener, shows an unconfigured WebView.
                if(TextUtils.isEmpty(webViewUrl)){
                    webViewUrl = accountPersonalUrl;
                }

                if (TextUtils.isEmpty(webViewUrl))
                    toast("Unable to load information, please return and try again...");
                else
                    loadWebView(drawerLayout,webViewUrl);
            } else if (msg.what == WebViewJsinterface.HANDLER_GO_LOGOUT) {
                final BaseHintDialog baseHintDialog = new BaseHintDialog(ActivitynewstarSi.this);
                baseHintDialog.setTitle(ResUtils.getInstance().getString("pb_string_switching_accounts"));
                baseHintDialog.setContent(ResUtils.getInstance().getString("pb_string_switch_account"));
                baseHintDialog.showBottomAction();
                // Of the two listeners the first is cancel and only dismisses; confirming logs out
                // locally by clearing CbnewstarService.isLogin and announces the switch with the
                // cn.game.change.user broadcast before this activity finishes.
                baseHintDialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseHintDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CbnewstarService.isLogin = false;
                        FlyingBall.getInstance().disappear();
                        baseHintDialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        Intent intent = new Intent();
                        intent.setAction("cn.game.change.user");
                        ActivitynewstarSi.this.sendBroadcast(intent);
                        finish();
                    }
                });
                baseHintDialog.show();
            } else if (msg.what == WebViewJsinterface.HANDLER_GO_CONTACT) {
                // The phone number arrives in msg.obj and is concatenated into a tel: URI;
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                final Object phone = msg.obj;
                final BaseHintDialog baseHintDialog = new BaseHintDialog(ActivitynewstarSi.this);
                baseHintDialog.setTitle(ResUtils.getInstance().getString("pb_string_call_phone"));
                baseHintDialog.setContent(ResUtils.getInstance().getString("pb_string_contact_customer_service"));
                baseHintDialog.showBottomAction();
                baseHintDialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseHintDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseHintDialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                        finish();
                    }
                });
                baseHintDialog.show();
            } else if (msg.what == WebViewJsinterface.HANDLER_CLOSE) {
                // The floating ball is shown again here because it was hidden while the drawer was
                // opening.
                finish();
                FlyingBall.getInstance().displayFull(ActivitynewstarSi.this);

            }
            return true;
        }
    });

    /**
     * 跳转到 Si 的 intent
     */
    public static Intent buildIntent(Context context, String url) {
        // The extra is only added for a non-empty URL, so callers passing null or "" get the
        // fallback chosen in initData.
        Intent intent = new Intent(context, ActivitynewstarSi.class);
        if(!TextUtils.isEmpty(url)) {
            intent.putExtra(BUNDLE_URL, url);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The default (false, 0) means there is nothing to restore when the device is not on
        // Android 8.0 or 8.1 or when the reflection fails.
        Pair<Boolean, Integer> pair = new Pair<>(false, 0);
        // Android 8.0 and 8.1 throw during onCreate when a non-opaque activity requests a fixed
        // orientation, so the orientation is set to unspecified before super.onCreate and the
        // saved value is put back right after.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            pair = fixOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            Log.i("FIX","onCreate fixOrientation when Oreo, result = "+pair);
        }
        super.onCreate(savedInstanceState);
        if (pair.first) {
            fixOrientation(pair.second);
        }
        // initData posts the init message 500 ms later, so the BUNDLE_URL extra read below is
        // already in webViewUrl when the handler chooses between it and the fallback.
        initView();
        initData();

        String webUrl = getIntent().getStringExtra(BUNDLE_URL);
        if(!TextUtils.isEmpty(webUrl)){
            this.webViewUrl = webUrl;
        }
    }

    /**
     * Swaps screenOrientation in the Activity's private mActivityInfo through reflection and
     * returns (true, previous value); any failure is printed and returns (false, 0), which makes
     * onCreate skip the restore.
     */
    private Pair<Boolean, Integer> fixOrientation(int screenOrientation){
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo)activityInfoField.get(this);
            int result = activityInfo.screenOrientation;
            activityInfo.screenOrientation = screenOrientation;
            activityInfoField.setAccessible(false);
            return new Pair<>(true, result);
        }catch (Exception e){
            e.printStackTrace();
        }
        return new Pair<>(false, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so none runs after destroy; the close message is not removed here.
        if (handler != null) {
            handler.removeMessages(WebViewJsinterface.HANDLER_GO_LOGOUT);
            handler.removeMessages(WebViewJsinterface.HANDLER_GO_CONTACT);
            handler.removeMessages(HANDLER_INIT_VIEW);
            handler = null;
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly: closing the drawer drives onDrawerSlide to
        // offset 0, which finishes it; before the init message runs, the drawer is not open yet
        // and back has no visible effect.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    public void initView() {
        // The drawer layout becomes the content view and holds exactly one child, drawerView,
        // which wraps the WebView; setListener later opens it by taking child 0.
        drawerLayout = new DrawerLayout(this);
        DrawerLayout.LayoutParams drawerLayoutParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
        // START gravity on the child's params is what makes DrawerLayout treat drawerView as a
        // drawer rather than as main content.
        drawerLayoutParams.gravity = Gravity.START;
        // Left to right, so START stays on the left whatever the locale.
        drawerLayoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        drawerLayout.setBackgroundColor(Color.TRANSPARENT);

        drawerView = new FrameLayout(this);
        drawerView.setTag("menu_frame");
        FrameLayout.LayoutParams menuFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        menuFrameParams.gravity = Gravity.START;
        menuFrameParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        drawerView.setBackgroundColor(Color.TRANSPARENT);
        // Clickable so that touches on the panel are consumed by it.
        drawerView.setClickable(true);
        webView = new WebView(this);
        drawerView.addView(webView, menuFrameParams);


        drawerLayout.addView(drawerView, drawerLayoutParams);

        setContentView(drawerLayout);
    }


    private void initData() {
        // initResult may still be null here, which selects getUrl(1, "").
        if (CbnewstarService.initResult != null && CbnewstarService.initResult.getHongbao() == 1) {
            accountPersonalUrl = UrlBuilder.getInstance().getUrl(2, "");
        } else {
            accountPersonalUrl = UrlBuilder.getInstance().getUrl(1, "");
        }
        handler.sendEmptyMessageDelayed(HANDLER_INIT_VIEW, 500);
    }

    private void leftSide() {
        // Locking closed blocks swipe gestures only; the programmatic openDrawer in setListener
        // and closeDrawers on back still work.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerView.getLayoutParams();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses four fifths of the display width with integer division first, e.g.
            // 1921 px gives 1921 / 5 = 384, then 384 * 4 = 1536; portrait uses the full width.
            params.width = width / 5 * 4;
            Logger.d("info", "landscape");
        } else {
            params.width = width;
            Logger.d("info", "portrait");
        }
        drawerView.setLayoutParams(params);
    }

    /**
     * 显示侧拉页
     */
    private void loadWebView(View view, String webUrl) {
        // One bridge object is registered under both JavaScript names, so a page using either name
        // reaches the same handler.
        WebSettingsUtils.webSettings(this, webView, webUrl);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebViewJsinterface webViewJsinterface = new WebViewJsinterface(this, handler);
        webView.addJavascriptInterface(webViewJsinterface, "GAMESDK");
        webView.addJavascriptInterface(webViewJsinterface, "QXSDK");
    }

    /**
     * 设置监听
     */
    public boolean setListener() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // isDrawerOpen stays false until the drawer has fully opened, so the floating ball
                // is hidden while it is opening; once it has opened, any slide shows the ball
                // again, and a slide that reaches offset 0, fully closed, finishes the activity.
                if(!drawerLayout.isDrawerOpen(ActivitynewstarSi.this.drawerView)) {
                    FlyingBall.getInstance().disappear();
                } else {
                    FlyingBall.getInstance().displayFull(ActivitynewstarSi.this);
                    if(slideOffset == 0f){
                        finish();
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Child 0 is drawerView, the only child added in initView; opening it starts the slide
        // callbacks above.
        drawerLayout.openDrawer(drawerLayout.getChildAt(0));

        return true;
    }
}
