/*
 * Wraps runtime permission requests for fragments and reports the outcome through a
 * PermissionListener. requestPermissions records the requested names in missingPermissions; the
 * system result removes the granted ones and then reports success, reports denial, or, when
 * goSetting was set, shows a dialog leading to the app's settings page. Returning from that page
 * with REQUEST_SETTING_CODE rechecks the names still missing and reports granted or denied. The
 * listener and goSetting are overwritten by each request, while names accumulate in the missing
 * set.
 */
package cn.pelvodex.eiyehd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pelvodex.eiyehd.ui.dialog.TipsWithOneActionDialog;

import com.pelvodex.kvyebc.utils.ResUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionFragment  extends Fragment {

    /**
     * These request codes tell the permission dialog result apart from the return from the
     * settings page.
     */
    private final int REQUEST_PERMISSION_CODE = 100;
    private final int REQUEST_SETTING_CODE = 101;

    public interface PermissionListener{
        void onPermissionGranted();
        void onPermissionDenied();
    }

    PermissionListener permissionListener;
    /**
     * goSetting decides whether a denial leads to the settings dialog; hasGoSetting is set just
     * before the settings page is launched so that its result is recognized.
     */
    boolean goSetting = false;
    boolean hasGoSetting = false;
    /**
     * 此成员变量用于标记未拿到的权限
     */
    private Set<String> missingPermissions;

    /**
     * @param goSetting 权限拒绝后是否去设置权限
     */
    public final void requestPermissions(String[] permissions,boolean goSetting,PermissionListener listener){
        if(missingPermissions == null){
            missingPermissions = new HashSet<>();
        }
        // Names are added to a set, so duplicates collapse, and names still missing from an
        // earlier request stay in it.
        missingPermissions.addAll(Arrays.asList(permissions));
        this.goSetting = goSetting;
        permissionListener = listener;
        requestPermissions(permissions,REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used; the state is read back with checkPermission for this process
        // instead.
        if(requestCode == REQUEST_SETTING_CODE) {
            // Acts only when the settings page was launched from showTips and something is still
            // missing; both flags are reset so that a later plain denial is not sent to settings
            // again.
            if (missingPermissions != null && missingPermissions.size() > 0 && hasGoSetting) {
                hasGoSetting = false;
                goSetting = false;
                Activity activity = getActivity();
                if (activity != null) {
                    boolean granted = true;
                    Iterator<String> iterator = missingPermissions.iterator();
                    // Example: after a request for two names where only the first was granted, the
                    // set holds the second; if it was enabled in settings, the loop finds it
                    // granted and onPermissionGranted runs. Granted names are not removed here.
                    while (iterator.hasNext()) {
                        String permission = iterator.next();
                        int result = activity.checkPermission(permission,
                                android.os.Process.myPid(), android.os.Process.myUid());
                       if(result != PackageManager.PERMISSION_GRANTED){
                           granted = false;
                       }
                    }
                    if(granted){
                        if(permissionListener!=null){
                            permissionListener.onPermissionGranted();
                        }
                    } else {
                        if(permissionListener!=null){
                            permissionListener.onPermissionDenied();
                        }
                    }
                }else {
                    if(permissionListener!=null){
                        permissionListener.onPermissionDenied();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_PERMISSION_CODE){
            // An empty grantResults, which Android returns when the request is interrupted, counts
            // as not granted.
            boolean allGranted = grantResults.length > 0;
            // 筛选出拒绝的权限
            for (int i = 0; i < grantResults.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    allGranted = false;
                } else {
                    if(missingPermissions != null) {
                        missingPermissions.remove(permissions[i]);
                    }
                }
            }
            if(allGranted){
                if(permissionListener!=null){
                    permissionListener.onPermissionGranted();
                }
            } else {
                // 拒绝，弹框警告
                if(goSetting) {
                    // With no attached activity, no dialog is shown and the listener is not
                    // called.
                    Activity activity = getActivity();
                    if(activity != null) {
                        showTips(activity);
                    }
                } else {
                    if(permissionListener!=null){
                        permissionListener.onPermissionDenied();
                    }
                }
            }
        }
    }

    private void showTips(final Activity activity) {
       TipsWithOneActionDialog.getAndShow(activity,
               ResUtils.getInstance().getString("pb_string_permission_disabled"),
               ResUtils.getInstance().getString("pb_string_contract_info"),
               ResUtils.getInstance().getString("pb_string_open_setting"),
               new TipsWithOneActionDialog.ActionListener() {
                   @Override
                   public void onClick(Dialog dialog) {
                       Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                       Uri uri = Uri.parse("package:" + getContext().getPackageName());
                       intent.setData(uri);
                       PackageManager pm = getContext().getPackageManager();
                       List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                       // If no activity can open the app details page, the user gets a toast and
                       // the listener gets a denial.
                       if (resolveInfo.size() > 0) {
                           // Set before launching, so onActivityResult knows the return came from
                           // this page.
                           hasGoSetting = true;
                           startActivityForResult(intent,REQUEST_SETTING_CODE);
                       } else {
                           Toast.makeText(getContext(),ResUtils.getInstance().getString("pb_string_ask_read_sd_phoneinfo"),Toast.LENGTH_SHORT).show();
                           if(permissionListener!=null){
                               permissionListener.onPermissionDenied();
                           }
                       }
                   }
               });
    }
}
