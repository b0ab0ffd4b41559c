package com.velnevik.emm.sdk.pattern.response;

import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/**
 * Answer of the pattern (PIN) login: the new session token, the numbered secret keys and the
 * EMM client's update information handed to the PIN listeners.
 */
public class EMMPatternLoginResponse extends EMMBaseResponse {
    public String tokenid;
    public List<Arithsecretkey> arithsecretkey;
    public AppUpdateInfo app;
}
