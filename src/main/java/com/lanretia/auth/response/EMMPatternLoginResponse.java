package com.lanretia.auth.response;

import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/**
 * Answer of the pattern (PIN) login: the new session token and the numbered secret keys.
 */
public class EMMPatternLoginResponse extends EMMBaseResponse {
    public String tokenid;
    public List<Arithsecretkey> arithsecretkey;
}
