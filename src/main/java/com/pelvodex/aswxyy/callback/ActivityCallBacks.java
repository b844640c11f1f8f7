/*
 * Fans each activity lifecycle event out to every registered IActivityCallback, in the order they
 * were added, so the host activity holds one instance and forwards its events to it. Each delegate
 * call has its own try/catch: an exception is logged with its message only, and the loop goes on
 * to the next callback. All methods share the single list filled by addActivityCallBack, and none
 * of them removes entries.
 */
package com.pelvodex.aswxyy.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelvodex.kvyebc.utils.FLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理模式真实接口，各渠道 调用时只需 组件自行  添加 实现的callback 即可
 */

public class ActivityCallBacks implements IActivityCallback {
    /**
     * Insertion order is dispatch order; addActivityCallBack keeps nulls and duplicates out.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList<>();


    public void addActivityCallBack(IActivityCallback activityCallback) {
        if (activityCallbacks == null) {
            activityCallbacks = new ArrayList<>();
        }
        // contains uses equals, so registering the same callback twice keeps one entry; null is
        // ignored.
        if (!activityCallbacks.contains(activityCallback) && activityCallback != null)
            activityCallbacks.add(activityCallback);
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            // Adding a callback from inside a dispatched call makes the iterator throw
            // ConcurrentModificationException in this loop header, outside the per-callback try.
            for (IActivityCallback activityCallback : activityCallbacks) {
                try {
                    // Every callback sees every result; filtering by requestCode is up to each
                    // callback.
                    activityCallback.onActivityResult(activity, requestCode, resultCode, data);
                } catch (Exception e) {
                    // Only the message is logged, not the stack trace, and the failed callback
                    // stays registered.
                    FLogger.e("fusion_sdk", e.getMessage());
                }
            }
        }
    }


    @Override
    public void onBackPressed(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try {
                    // Each callback sees the back press, and none of them can stop it from
                    // reaching the rest.
                    activityCallback.onBackPressed(activity);
                } catch (Exception e) {
                    FLogger.e("fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try {
                    // The same Configuration object is passed to every callback.
                    activityCallback.onConfigurationChanged(activity, newConfig);
                } catch (Exception e) {
                    FLogger.e("fusion_sdk", e.getMessage());
                }
            }
        }
    }


    @Override
    public void onStart(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try {
                    activityCallback.onStart(activity);
                } catch (Exception e) {
                    FLogger.e("fusion_sdk", e.getMessage());
                }
            }
        }
    }


    @Override
    public void onPause(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try {
                    activityCallback.onPause(activity);
                } catch (Exception e) {
                    FLogger.e("fusion_sdk", e.getMessage());
                }
            }
        }
    }


    @Override
    public void onResume(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try {
                    activityCallback.onResume(activity);
                } catch (Exception e) {
                    FLogger.e("fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try {
                    activityCallback.onNewIntent(activity, newIntent);
                } catch (Exception e) {
                    FLogger.e("fusion_sdk", e.getMessage());
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try {
                    // The same permissions and grantResults arrays are passed to each callback, so
                    // writing into them changes what later callbacks see.
                    activityCallback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                } catch (Exception e) {
                    FLogger.e("fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try {
                    activityCallback.onStop(activity);
                } catch (Exception e) {
                    FLogger.e("fusion_sdk", e.getMessage());
                }
            }
        }
    }


    @Override
    public void onDestroy(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try {
                    // The list is not cleared on destroy, so registered callbacks keep getting
                    // events from later activities.
                    activityCallback.onDestroy(activity);
                } catch (Exception e) {
                    FLogger.e("fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try {
                    activityCallback.onRestart(activity);
                } catch (Exception e) {
                    FLogger.e("fusion_sdk", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                try {
                    // Called on both gaining and losing focus; hasFocus tells which.
                    activityCallback.onWindowFocusChanged(activity, hasFocus);
                } catch (Exception e) {
                    FLogger.e("fusion_sdk", e.getMessage());
                }

            }
        }
    }


}
