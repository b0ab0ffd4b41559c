package com.dornemex.eas.eclite.model.publicaccount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A public account the user follows, as kept in PublicAccountCacheItem (its content JSON).
 */
public class PublicAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String publicId;
    private String name;
    private final List<String> members = new ArrayList<String>();

    public PublicAccount(String publicId, JSONObject content) {
        this.publicId = publicId;
        this.name = content.optString("name", publicId);
        JSONArray m = content.optJSONArray("member");
        for (int i = 0; m != null && i < m.length(); i++) {
            members.add(m.optString(i));
        }
    }

    public String getPublicId() {
        return publicId;
    }

    public String getName() {
        return name;
    }

    /** Whether the person is one of the account's members (its managers). */
    public boolean isInMember(String personId) {
        return personId != null && members.contains(personId);
    }
}
