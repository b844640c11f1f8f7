/*
 * Shows a title-less dialog filled by RequestPermissionView with two resource strings; its button
 * opens this app's system settings page and then closes the dialog.
 */
package com.pelvodex.kvyebc.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;

import com.pelvodex.kvyebc.utils.ResUtils;

/***
 * @describe 权限被拒后引导去设置的弹窗
 * Hosts RequestPermissionView; its button opens this app's settings page and closes the dialog.
 */
public class PermissionDialog extends Dialog {

    public PermissionDialog(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps do nothing, but back still closes the dialog, because cancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);
        RequestPermissionView view = new RequestPermissionView(activity);
        view.initParams(ResUtils.getInstance().getString("pb_string_permission_disabled"),
                ResUtils.getInstance().getString("pb_string_contract_info"),
                new RequestPermissionView.Listener() {
                    @Override
                    public void clickOk() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI selects which app's details page the settings screen
                        // opens.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in a task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        // Dismissing after the launch fires the dismiss listener; in
                        // PermissionsnewstarActivity that listener finishes the activity.
                        dismiss();
                    }
                });
        setContentView(view.getView());
    }
}
