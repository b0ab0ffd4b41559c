package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 按人员id（ids：JSON数组）取人员的资料
 */
public class PersonsByIdsRequest extends Request {

    public String ids;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "/openaccess/user/getPersonsByIds");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("ids", ids).get();
    }
}
