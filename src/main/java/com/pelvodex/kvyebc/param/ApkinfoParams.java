/*
 * Adds this app's own package name, version code, version name and display label to the map,
 * looked up from the PackageManager with the context set beforehand.
 */
package com.pelvodex.kvyebc.param;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Map;

public class ApkinfoParams implements Params {
    Context mContext;

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean addParams(Map<String, String> params) {
        boolean result = true;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            params.put("package_name", pi.packageName);
            // From API 28 the long version code is used; older devices only offer the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.put("version_code", String.valueOf(pi.getLongVersionCode()));
            } else {
                params.put("version_code", String.valueOf(pi.versionCode));
            }
            params.put("version_name", pi.versionName);
            params.put("game_name", pi.applicationInfo.loadLabel(mContext.getPackageManager()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
