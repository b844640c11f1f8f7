/*
 * Adds the device advertising ID to the shared parameter map under "gms_id", fetched through
 * Google Play services with the context given by setContext, which must be called first.
 */
package com.pelvodex.kvyebc.param;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Map;

/*
 * 广告追踪id
 * */
public class AdvertisingIdParams implements Params {
    private Context mContext;

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean addParams(Map<String, String> params) {
        boolean success = true;
        try {

            // Any of the four caught failures makes this return false, so ParamsBuilder queues
            // this class again the next time it is added.
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            // When the user has limited ad tracking, no key is written, yet the call still counts
            // as a success.
            if (!idInfo.isLimitAdTrackingEnabled()) {
                params.put("gms_id", idInfo.getId());
            }
        } catch (IllegalStateException | IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
