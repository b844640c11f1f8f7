package com.pelvodex.kvyebc.obbecz;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.pelvodex.kvyebc.ui.PermissionDialog;
import com.pelvodex.kvyebc.utils.FLogger;

public class PermissionHelper {
    private static PermissionDialog pd;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissions(Context context, String[] permissions, OnPermissionListener ls) {
        requestPermissions(context, permissions, false, ls);
    }


    public static void requestPermissions(Context context, String[] permissions, boolean showPermissionDialog, OnPermissionListener ls) {
        if (context == null || ls == null || permissions == null) {
            if (ls != null) {
                ls.onPermissionGranted();
            }
            return;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ls.onPermissionGranted();
            return;
        }
        PermissionsnewstarActivity.start(context, permissions, showPermissionDialog, ls);
    }

    public static void showPermissionDialog(Activity context){
        pd = new PermissionDialog(context);
        pd.show();
    }
    public static void dissisPermissionDialog(Activity context){
        FLogger.e("dissisPermissionDialog");
        if (pd != null) pd.dismiss();
        pd = null;
    }
}
