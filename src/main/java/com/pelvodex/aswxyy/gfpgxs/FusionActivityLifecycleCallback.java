/*
 * Shows a one-time splash overlay over the app's entry activity. onActivityStarted looks up the
 * entry activity's class name in manifest meta-data. On the first start of that activity it calls
 * buildFirstView, which picks a drawable for the current orientation, lays it over the content
 * view as a full-size FrameLayout and fades it out. The animation's end listener then removes the
 * overlay. The two fields carry that state between starts, and every other lifecycle callback is
 * empty.
 */
package com.pelvodex.aswxyy.gfpgxs;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.ManifestUtil;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.util.Locale;

public class FusionActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Fully qualified class name of the entry activity. Empty means it has not been resolved yet,
     * so onActivityStarted repeats the meta-data lookup until it yields a non-empty value.
     */
    private String mainActivityName = "";
    /**
     * Raised before buildFirstView runs, so the splash is attempted at most once per instance,
     * even when no drawable is found.
     */
    private boolean hasSplash = false ;



    /**
     * Returns without adding anything when no drawable matches the current orientation or the
     * content layout is null.
     */
    void buildFirstView(final Activity context) {
        // overlay layout that shows the splash image
        final FrameLayout adLayout = new FrameLayout(context);
        // onAnimationEnd finds the overlay again by this tag, so both strings must stay identical.
        adLayout.setTag("game_for_splash");

        final FrameLayout contentLayout = context.findViewById(android.R.id.content);
        // The meta-data name is built from the SDK key: with key "abc" it reads
        // "abc_splash_time_millis". Without that entry the fade lasts 2000 ms.
        int durationMillis = ManifestUtil.getMetaInt(context, String.format(Locale.CHINA, "%s_splash_time_millis", SdknewstarGameSdk.getKey()), 2000);
        // fade from full to zero alpha over the configured duration
        Animation animation = new AlphaAnimation(1.f, 0.f);
        animation.setDuration(durationMillis);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                FLogger.d("fusion_sdk", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FLogger.d("fusion_sdk", "onAnimationEnd");
                if (contentLayout != null) {
                    // The overlay is looked up by tag rather than captured. This removes the first
                    // view carrying that tag under the content layout.
                    View splashview = contentLayout.findViewWithTag("game_for_splash");
                    if (splashview != null) {
                        contentLayout.removeView(splashview);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Drawable drawable = null;

        int ori = context.getResources().getConfiguration().orientation;
        FLogger.d("ori:" + ori);
        // Only landscape and portrait pick a drawable, and any other orientation value leaves it
        // null and skips the splash. With key "abc", landscape loads "abc_commonsdk_welecome_land"
        // and portrait loads "abc_commonsdk_welecome".
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            drawable = ResUtils.getInstance().getDrawable(String.format(Locale.CHINA, "%s_commonsdk_welecome_land", SdknewstarGameSdk.getKey()));
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            drawable = ResUtils.getInstance().getDrawable(String.format(Locale.CHINA, "%s_commonsdk_welecome", SdknewstarGameSdk.getKey()));
        }
        if (drawable == null) {
            FLogger.e("drawable == null");
            return;
        } else {
            FLogger.e("drawable:"+drawable);
        }

        // Below Jelly Bean no background is set, so the overlay is still added and animated but
        // shows nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            adLayout.setBackground(drawable);
        }
        // setAnimation does not start the fade immediately; it begins on the first frame in which
        // the overlay is drawn after being attached.
        adLayout.setAnimation(animation);
        // addView(View, int) reads the second argument as a child index. MATCH_PARENT is -1, which
        // appends the overlay last so it draws above the existing content, and FrameLayout's
        // default layout params make it fill the parent.
        if (null != contentLayout) {
            // add fake ui
            contentLayout.addView(adLayout, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            FLogger.d("content layout is null");
        }
    }


    /**
     * Left empty: only onActivityStarted takes part in the splash.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPreStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPostStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPreResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPostResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPrePaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPostPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPreStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPostStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPreSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityPostSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityPreDestroyed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPostDestroyed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

        // TextUtils.isEmpty also treats null as empty, so a missing entry is simply looked up
        // again on the next start.
        if (TextUtils.isEmpty(mainActivityName)) {
            mainActivityName = ManifestUtil.getMetaString(activity, String.format(Locale.CHINA, "%s_entryactivity", SdknewstarGameSdk.getKey()));
        }
        // A null or empty name never equals a class name, so no splash appears until the entry is
        // configured. The flag is raised before building, so a later restart of the entry activity
        // cannot add a second overlay.
        if (!hasSplash && activity.getClass().getName().equals(mainActivityName)) {
            hasSplash = true;
            buildFirstView(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
