package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/** 轻应用访问地址的应答：地址（已带票据）、应用名、标题栏与进度条颜色。 */
public class LightAppURLResponse extends Response {

    private String lightAppURL;
    private String name;
    private String titleBgColor;
    private String prograssBarBgColor;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        if (data == null) {
            return;
        }
        lightAppURL = data.optString("url", null);
        name = data.optString("appName", null);
        titleBgColor = data.optString("titleBgColor", null);
        prograssBarBgColor = data.optString("prograssBarBgColor", null);
    }

    public String getLightAppURL() {
        return lightAppURL;
    }

    public String getName() {
        return name;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public String getPrograssBarBgColor() {
        return prograssBarBgColor;
    }
}
