package com.melvenix.android.domain;

import org.json.JSONObject;

/**
 * A version of the client: the latest the server offers, or the one built in (raw/android).
 * updatePolicy is the build number below which the update is forced.
 */
public class Version {

    public String lastestVersion;
    public String lastestVersionCode;
    public String lastestBuildNo;
    public String lastestVersionFileUrl;
    public String desc;
    public String commentUrl;
    public String apkMd5;
    public int updatePolicy;

    /** The version described by the JSON; null for none. */
    public static Version constructResponse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Version v = new Version();
        v.lastestVersion = json.optString("lastestVersion");
        v.lastestVersionCode = json.optString("lastestVersionCode");
        v.lastestBuildNo = json.optString("lastestBuildNo");
        v.lastestVersionFileUrl = json.optString("lastestVersionFileUrl");
        v.desc = json.optString("desc");
        v.commentUrl = json.optString("commentUrl");
        v.apkMd5 = json.optString("apkMd5");
        v.updatePolicy = json.optInt("updatePolicy");
        return v;
    }
}
