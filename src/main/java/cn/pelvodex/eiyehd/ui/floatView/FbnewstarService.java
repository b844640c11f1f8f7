/*
 * A bound Service that owns the floating views and passes each command on to them: one
 * FlyingBallView plus IFloatView entries kept in a concurrent map keyed by view id. Clients bind,
 * reach the service through FlyingBallServiceBinder.getService, call init with an Activity and
 * configs, then use displayFull, disappear, displayRedDot or updateConfig. destroy, which
 * onDestroy also runs, tears the views down and empties the map.
 */
package cn.pelvodex.eiyehd.ui.floatView;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FbnewstarService extends Service {

    private FlyingBallView flyingBallView = null;
    /**
     * Keyed by view id. init only adds the FlyingBall.KEY_VIP_FLOAT entry, while updateConfig can
     * add any id.
     */
    private ConcurrentHashMap<String, IFloatView> floatViews = new ConcurrentHashMap<String, IFloatView>(2);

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
        // Releases the views when the system destroys the service.
        destroy();
    }

    /**
     * Only a non-null config stored under FlyingBall.KEY_VIP_FLOAT is used, and only when no view
     * exists for that key yet, so repeated init calls never replace existing views.
     */
    public void init(Activity activity, HashMap<String, FloatViewConfig> configs) {
        for (String viewId : configs.keySet()) {
            FloatViewConfig config = configs.get(viewId);
            if (!FlyingBall.KEY_VIP_FLOAT.equals(viewId)) {
                continue;
            }
            if (config == null) {
                continue;
            }
            if (floatViews.get(FlyingBall.KEY_VIP_FLOAT) != null) {
                continue;
            }
            VipFloatBallView vipFloatBallView = new VipFloatBallView(activity, config);
            floatViews.put(FlyingBall.KEY_VIP_FLOAT, vipFloatBallView);
        }


        if (flyingBallView == null) {
            // Checked again inside the lock on the class so that two concurrent init calls create
            // a single FlyingBallView.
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
        IFloatView floatView = floatViews.get(viewId);
        if (floatView != null) {
            floatView.updateConfig(config);
        } else {
            VipFloatBallView vipFloatBallView = new VipFloatBallView(activity, config);
            floatViews.put(viewId, vipFloatBallView);
        }

        // Every view is shown right after the change, including one created by this call.
        displayFull(activity);
    }

    public void displayFull(Activity activity) {
        if (flyingBallView != null) {
            flyingBallView.displayFull(activity);
        }
        // The concurrent map's key set iterates weakly consistently, so puts from another thread
        // during the loop do not throw.
        Set<String> viewIds = floatViews.keySet();
        for (String key : viewIds) {
            IFloatView iFloatView = floatViews.get(key);
            iFloatView.displayFull(activity);
        }
    }

    public void disappear() {
        if (flyingBallView != null) {
            flyingBallView.disappear();
        }
        Set<String> viewIds = floatViews.keySet();
        for (String key : viewIds) {
            IFloatView iFloatView = floatViews.get(key);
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
        Set<String> viewIds = floatViews.keySet();
        for (String key : viewIds) {
            IFloatView iFloatView = floatViews.get(key);
            // Each view is recycled before the map is cleared.
            iFloatView.recycle();
        }
        floatViews.clear();
    }

    /**
     * Only the flying ball shows the mail and coupon dots; the map's views are left alone.
     */
    public void displayRedDot(boolean isMail, boolean isCoupon) {
        if (flyingBallView != null) {
            flyingBallView.displayRedDot(isMail, isCoupon);
        }
    }

    /**
     * getService is package-private, so only code in this package can reach the service object
     * through the binder.
     */
    public class FlyingBallServiceBinder extends Binder {
        FbnewstarService getService() {
            return FbnewstarService.this;
        }
    }
}
