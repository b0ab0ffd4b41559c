/*
 * Converts a Share to and from JSON with "url" and "content" keys. Parsing skips missing keys and
 * catches malformed input, returning a Share that holds whatever fields were read. Serialising
 * puts each key in its own try block, so a failure on one does not drop the other.
 */
package com.lanretia.watermark;

import com.lanretia.watermark.entity.Share;

import org.json.JSONException;
import org.json.JSONObject;

public class EMMShare {

    public static Share getFormateShare(String jsonStr) {
        Share mShare = new Share();
        try {
            // Malformed JSON goes to the catch and yields a Share with no fields set, never null.
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("url")) {
                mShare.setUrl(jsonObject.getString("url"));
            }
            if (jsonObject.has("content")) {
                mShare.setContent(jsonObject.getString("content"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mShare;
    }

    public static String formateShare(Share share) {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json removes a key when the value put is null, so a null url or content leaves
            // that key out of the output.
            jsonObject.put("url", share.getUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("content", share.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();

        return jsonStr;
    }

}
