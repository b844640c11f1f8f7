/*
 * Entry point for runtime permission requests. Null inputs or API 22 and lower resolve at once as
 * granted; otherwise the request goes to PermissionsnewstarActivity.start with the listener. Also
 * keeps at most one PermissionDialog reference in a static field for showing and dismissing.
 */
package com.pelvodex.kvyebc.obbecz;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.pelvodex.kvyebc.ui.PermissionDialog;
import com.pelvodex.kvyebc.utils.FLogger;

public class PermissionHelper {
    private static PermissionDialog permissionDialog;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Same as the four-argument form with showPermissionDialog set to false.
     */
    public static void requestPermissions(Context context, String[] permissions, OnPermissionListener listener) {
        requestPermissions(context, permissions, false, listener);
    }


    /**
     * A null listener returns silently, and any other null input reports granted. At API 22 and
     * below permissions are granted at install time, so the listener is told granted without
     * asking.
     */
    public static void requestPermissions(Context context, String[] permissions, boolean showPermissionDialog, OnPermissionListener listener) {
        if (context == null || listener == null || permissions == null) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            listener.onPermissionGranted();
            return;
        }
        PermissionsnewstarActivity.start(context, permissions, showPermissionDialog, listener);
    }

    /**
     * Stores the new dialog so dismissPermissionDialog can close it; a second call overwrites the
     * stored reference.
     */
    public static void showPermissionDialog(Activity context){
        permissionDialog = new PermissionDialog(context);
        permissionDialog.show();
    }
    public static void dismissPermissionDialog(Activity context){
        FLogger.e("dismissPermissionDialog");
        // Does nothing when no dialog is stored, and clearing the field makes a repeated call a
        // no-op.
        if (permissionDialog != null) permissionDialog.dismiss();
        permissionDialog = null;
    }
}
