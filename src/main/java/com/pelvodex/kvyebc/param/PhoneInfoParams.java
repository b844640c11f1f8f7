/*
 * Fills the map with device details taken mostly from the PhoneInfo singleton. These cover device
 * IDs, screen, emulator and root flags, SIM and network data, location, a local UUID, CPU and ABI
 * info, and a light-sensor flag. It ends with unique_label, naming which identifier the device can
 * supply. The context from setContext is passed to every lookup. It always returns true, so
 * ParamsBuilder runs it only once while its static cache lives.
 */
package com.pelvodex.kvyebc.param;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelvodex.kvyebc.utils.DevicesUtils;
import com.pelvodex.kvyebc.utils.PhoneInfo;

import java.util.Map;

/**
 * 手机参数
 */
public class PhoneInfoParams implements Params {
    private Context mContext;
    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override //手机参数
    public boolean addParams(Map<String, String> params) {
        params.put("mac", PhoneInfo.getInstance(mContext).getMac());
        params.put("deviceId", PhoneInfo.getInstance(mContext).getDeviceInfo());
        params.put("screen", PhoneInfo.getInstance(mContext).getResolution());
        params.put("simulator", PhoneInfo.getInstance(mContext).isEmulator());
        // The boolean root check is encoded as "1" or "0", the same encoding used for
        // has_lightsensor below.
        params.put("isroot", PhoneInfo.getInstance(mContext).isRoot() ? "1" : "0");
        params.put("serial_number", PhoneInfo.getInstance(mContext).getSerialNumber());
        params.put("imsi", PhoneInfo.getInstance(mContext).getIMSI());
        params.put("net", PhoneInfo.getInstance(mContext).getNetWorkType());
        params.put("operators", String.valueOf(PhoneInfo.getInstance(mContext).getOperator()));
        params.put("location", PhoneInfo.getInstance(mContext).getLocation());
        params.put("local_uuid", PhoneInfo.getInstance(mContext).getUUID());
        // is_qemu, has_x86 and has_bin are written as fixed "0" values rather than detected.
        params.put("is_qemu", "0");
        params.put("cpuinfo", DevicesUtils.getSimpleCpuInfo());
        params.put("has_x86", "0");
        params.put("has_lightsensor", !DevicesUtils.hasLightSensorManager(mContext) ? "0" : "1");
        params.put("has_bin","0");
        params.put("abis", PhoneInfo.getInstance(mContext).getAbi());

        //唯一标识
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Android 10及以上用OAID
            if (TextUtils.isEmpty(PhoneInfo.getInstance(mContext).getOAID())) {
                // From API 29, a null or empty OAID labels the device "UUID"; otherwise it is
                // labelled "OAID".
                params.put("unique_label", "UUID");
            } else {
                params.put("unique_label", "OAID");
            }
        } else {
            // Below API 29 the IMEI decides instead: null or empty gives "UUID", anything else
            // "IMEI".
            if (TextUtils.isEmpty(PhoneInfo.getInstance(mContext).getImei())) {
                params.put("unique_label", "UUID");
            } else {
                params.put("unique_label", "IMEI");
            }
        }
        return true;
    }
}
