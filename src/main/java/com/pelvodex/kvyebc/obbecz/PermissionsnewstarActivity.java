/*
 * Runs a runtime-permission request in an activity of its own and passes the outcome to one
 * listener. start puts the listener in a static field and launches the activity with the
 * permission list and the dialog flag as extras. onCreate drops the permissions already held, then
 * either reports granted at once or calls requestPermissions, whose answer arrives in
 * onRequestPermissionsResult. granted and denied each take the listener out of the static field
 * before calling it, then finish the activity; denied may first wait for PermissionDialog to
 * close.
 */
package com.pelvodex.kvyebc.obbecz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelvodex.kvyebc.ui.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Window-less host that asks for runtime permissions on behalf of PermissionHelper and reports
 * granted (all given) or denied (any refused). With showPermissionDialog, a refusal also shows the
 * go-to-settings PermissionDialog; the activity finishes when that dialog closes.
 */
public class PermissionsnewstarActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_SHOW_DIALOG = "show_permission_dialog";
    private static final int REQUEST_CODE = 0x0101;

    /**
     * Static so that the activity instance the system creates can reach the listener; a second
     * start before the first request ends replaces it.
     */
    private static PermissionHelper.OnPermissionListener mListener;
    private boolean showPermissionDialog;

    public static void start(Context context, String[] permissions, boolean showPermissionDialog, PermissionHelper.OnPermissionListener listener) {
        mListener = listener;
        Intent intent = new Intent(context, PermissionsnewstarActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_SHOW_DIALOG, showPermissionDialog);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as an Application or Service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Read before the saved-state check so that a recreated instance still knows whether to
        // show the dialog on refusal.
        showPermissionDialog = getIntent().getBooleanExtra(EXTRA_SHOW_DIALOG, false);
        if (savedInstanceState != null) {
            // A request is already under way; its result comes to this recreated instance.
            return;
        }
        List<String> missing = new ArrayList<>();
        // A null extra leaves missing empty, and that is reported as granted.
        if (permissions != null) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // For example, if [CAMERA, RECORD_AUDIO] is passed and CAMERA is already held, only
        // RECORD_AUDIO is requested; if both are held, no system prompt appears and granted runs
        // at once.
        if (missing.isEmpty()) {
            granted();
            return;
        }
        requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored, so only the request made in onCreate
        // decides the outcome.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result means the request was interrupted, which counts as refused.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            granted();
        } else {
            denied();
        }
    }

    private void granted() {
        PermissionHelper.OnPermissionListener listener = mListener;
        // Clearing the field before the call means a later granted or denied finds null and
        // reports nothing, so one start gives at most one callback.
        mListener = null;
        if (listener != null) listener.onPermissionGranted();
        finish();
    }

    private void denied() {
        PermissionHelper.OnPermissionListener listener = mListener;
        mListener = null;
        if (listener != null) listener.onPermissionDenied();
        // With the dialog shown, finish waits for its dismissal, by the settings button or by
        // back, because the dialog belongs to this activity.
        if (showPermissionDialog) {
            PermissionDialog dialog = new PermissionDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }
}
