/*
 * Parses an update-check JSON reply into public fields through buildByJson, which fills and
 * returns the same instance. toJSON always returns "{}".
 */
package cn.pelvodex.eiyehd.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements JSONObjectInterface<UpdateInfo> {

    public boolean needUpdate;
    public String updateUrl;
    public String updateContent;
    public String updateVersionName;
    public int code;
    public String fileName;

    @Override
    public String toJSON() {
        return "{}";
    }

    @Override
    public UpdateInfo buildByJson(JSONObject json) {
        // With state false, the other keys are never read. A missing or mistyped key throws
        // JSONException, which is printed; fields read before the failure keep their new values.
        try {
            needUpdate = json.getBoolean("state");
            if (!needUpdate)
                return this;
            code = json.getInt("version");
            updateUrl = json.getString("update_url");
            updateContent = json.getString("content");
            updateVersionName = json.getString("version_name");
            fileName = json.getString("file_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
