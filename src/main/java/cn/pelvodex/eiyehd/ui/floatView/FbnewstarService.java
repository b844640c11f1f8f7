package cn.pelvodex.eiyehd.ui.floatView;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bound service that holds the flying ball and the keyed float views for one activity at a time.
 */
public class FbnewstarService extends Service {

    private FlyingBallView flyingBallView = null;
    private ConcurrentHashMap<String, IFloatView> concurrentHashMap = new ConcurrentHashMap<String, IFloatView>(2);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FlyingBallServiceBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    /**
     * Only the vip_float_view entry is used from configs. It is created once, and a second init
     * keeps the existing view.
     */
    public void init(Activity activity, HashMap<String, FloatViewConfig> configs) {
        for (String viewId : configs.keySet()) {
            FloatViewConfig config = configs.get(viewId);
            if (!"vip_float_view".equals(viewId)) {
                continue;
            }
            if (config == null) {
                continue;
            }
            if (concurrentHashMap.get("vip_float_view") != null) {
                continue;
            }
            VipFloatBallView vipFloatBallView = new VipFloatBallView(activity, config);
            concurrentHashMap.put("vip_float_view", vipFloatBallView);
        }


        // The double check makes concurrent init calls create only one FlyingBallView.
        if (flyingBallView == null) {
            synchronized (FbnewstarService.class) {
                if (flyingBallView == null) {
                    flyingBallView = new FlyingBallView(activity);
                }
            }
        }
    }

    /**
     * A missing view is made as a VipFloatBallView and stored under the viewId passed, so a later
     * call with the same id updates it.
     */
    public void updateConfig(Activity activity, String viewId, FloatViewConfig config) {
        IFloatView floatView = concurrentHashMap.get(viewId);
        if (floatView != null) {
            floatView.updateConfig(config);
        } else {
            VipFloatBallView vipFloatBallView = new VipFloatBallView(activity, config);
            concurrentHashMap.put(viewId, vipFloatBallView);
        }

        displayFull(activity);
    }

    public void displayFull(Activity activity) {
        if (flyingBallView != null) {
            flyingBallView.displayFull(activity);
        }
        // ConcurrentHashMap iteration tolerates puts during the loop, but a key removed mid-loop
        // would make get return null here.
        Set<String> floatViews = concurrentHashMap.keySet();
        for (String key : floatViews) {
            IFloatView iFloatView = concurrentHashMap.get(key);
            iFloatView.displayFull(activity);
        }
    }

    public void disappear() {
        if (flyingBallView != null) {
            flyingBallView.disappear();
        }
        Set<String> floatViews = concurrentHashMap.keySet();
        for (String key : floatViews) {
            IFloatView iFloatView = concurrentHashMap.get(key);
            iFloatView.disappear();
        }
    }

    /**
     * Views are recycled and dropped from the map, so a later init or updateConfig makes new ones.
     */
    public void destroy() {
        if (flyingBallView != null) {
            flyingBallView.destroy();
            flyingBallView = null;
        }
        Set<String> floatViews = concurrentHashMap.keySet();
        for (String key : floatViews) {
            IFloatView iFloatView = concurrentHashMap.get(key);
            iFloatView.recycle();
        }
        concurrentHashMap.clear();
    }

    public void displayRedDot(boolean flag, boolean isAnim) {
        if (flyingBallView != null) {
            flyingBallView.displayRedDot(flag, isAnim);
        }
    }

    public class FlyingBallServiceBinder extends Binder {
        FbnewstarService getService() {
            return FbnewstarService.this;
        }
    }
}
