/*
 * Turns a role snapshot into request parameters and posts them to role endpoints. sendRoleData
 * builds the base map through getBaseParam, adds the user ID and picks the endpoint by event type.
 * Role creation also fires a report event. The given CommonInterface is handed to ApiModel.post
 * with each request.
 */
package com.pelvodex.kvyebc.primary;

import android.text.TextUtils;

import com.pelvodex.aswxyy.gfpgxs.SdknewstarReport;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarUserBean;
import com.pelvodex.aswxyy.module.CommonInterface;
import com.pelvodex.kvyebc.urlRequest.ApiModel;
import com.pelvodex.kvyebc.urlRequest.PolymerUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataDispatcher {

    /**
     * Types 2, 3 and 4 post to role add, login and level; any other type builds the map but sends
     * nothing.
     */
    public static void sendRoleData(CommonInterface commonInterface, SdknewstarUserBean userBean, String userId, int type) {
        Map<String, String> map = getBaseParam(userBean);
        map.put("user_id",userId);
        switch (type) {
            case 2://创建
                ApiModel.post(commonInterface, PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA,"role","add"), map);
                // Only creation is reported, after its post call.
                SdknewstarReport.getInstance().report("complete_create_role");
                break;
            case 3://登录
                ApiModel.post(commonInterface, PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA,"role","login"), map);
                break;
            case 4://升级
                ApiModel.post(commonInterface, PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA,"role","level"), map);
                break;
        }
    }

    @SuppressWarnings("all")
    private static Map<String, String> getBaseParam(SdknewstarUserBean userBean) {
        Map<String, String> map = new HashMap<>();
        // Numeric getters become strings by appending "", while string getters go in as they are;
        // HashMap also accepts null values.
        map.put("role_id", userBean.getRoleId());
        map.put("role_name", userBean.getRoleName());
        map.put("role_level", userBean.getRoleLevel() + "");
        map.put("server_id", userBean.getServerId() + "");
        map.put("server_name", userBean.getServerName());
        map.put("vip_level", userBean.getVip() + "");
        map.put("balance", userBean.getRemainCoinNum() + "");
        map.put("guild_name", userBean.getPartyName());
        map.put("guild_id", userBean.getPartyId() + "");
        map.put("fighting", userBean.getPower() + "");

        // The spare entries are sent as one JSON string under "spare".
        HashMap spare = userBean.getSpare();
        if (spare != null) {
            // 如果传了转职等级，就以transform_level再传一份
            if (!TextUtils.isEmpty((CharSequence) spare.get("transformLevel"))) {
                spare.put("transform_level", spare.get("transformLevel"));
            }
            map.put("spare", new JSONObject(spare).toString());
        }
        map.put("fighting", userBean.getPower() + "");
        return map;
    }
}
