/*
 * Registers this channel's UI resource tables, logger identity and login screens with the shared
 * game SDK base class, and supplies its channel id, name and payment notify address. The
 * constructor fills UiConstants before any lifecycle call. onCreate sets up LoggerManager with the
 * channel name and id. initChannel adds fragment routes and a path rewrite to BRouter after the
 * base initialization has run.
 */
package com.branefen.channel.mj;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import cn.pelvodex.eiyehd.GameSdk;
import cn.pelvodex.eiyehd.ui.UIKeys;
import cn.pelvodex.eiyehd.ui.UiConstants;
import cn.pelvodex.eiyehd.ui.account.login.AccountLoginFragment;
import cn.pelvodex.eiyehd.ui.account.login.AutoLoginFragment;
import cn.pelvodex.eiyehd.ui.account.register.RegisterFragment;
import cn.pelvodex.eiyehd.ui.common.agreement.AgreementFragment;
import cn.pelvodex.eiyehd.ui.common.other.OtherFragment;

import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;
import com.pelvodex.kvyebc.business.BRouter;
import com.pelvodex.kvyebc.business.LoggerManager;
import com.pelvodex.kvyebc.primary.listenercallbacks.initListener;

import java.util.Locale;

public class Mj extends GameSdk  {

    /**
     * Passed to LoggerManager as the text "1151" and returned by getChannelId.
     */
    int channelId = 1151;
    String channelName = "overseas";

    public Mj() {
        super();
        UiConstants.get().setColor(new UIKeys.color());
        UiConstants.get().setDimen(new UIKeys.dimen());
        UiConstants.get().setDrawable(new UIKeys.drawable());
        UiConstants.get().setLayout(new UIKeys.layout());
        UiConstants.get().setStyle(new UIKeys.style());
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        Log.d(Mj.class.getName(), SdknewstarGameSdk.getKey());

        // Runs after super.onCreate, so the base class is set up first; the numeric id goes to the
        // logger as the string "1151".
        LoggerManager.get().init(channelName, String.valueOf(channelId), getChannelVersion());
    }

    @Override
    protected void initChannel(Activity activity, initListener callback) {
        super.initChannel(activity, callback);
        BRouter.get().addFragment("account/login", AccountLoginFragment.class);
        BRouter.get().addFragment("account/login_auto", AutoLoginFragment.class);
        BRouter.get().addFragment("account/register", RegisterFragment.class);
        BRouter.get().addFragment("common/agreement", AgreementFragment.class);
        BRouter.get().addFragment("common/other", OtherFragment.class);
        // This transform maps any path that is a suffix of "first", such as "first" itself, to
        // "account/login". A path like "account/register" is returned unchanged.
        BRouter.get().addTransform(new BRouter.Transform() {
            @Override
            public String transform(String path) {
                if ("first".endsWith(path)) return "account/login";
                else return path;
            }
        });
    }

    @Override
    public String getNotifyUrl() {
        // The channel name and "_notify.php" are appended straight to the base address with no
        // separator, so a base ending in "/" yields ".../overseas_notify.php"; the locale does not
        // change %s output.
        return String.format(Locale.CHINA, "%s%s_notify.php", getBaseUrl(), channelName);
    }

    @Override
    public int getChannelId() {
        return channelId;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }
}
