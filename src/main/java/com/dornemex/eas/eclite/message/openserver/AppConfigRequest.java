package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** 客户端应用的组织行为配置，开放服务 */
public class AppConfigRequest extends Request {

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "/openaccess/user/appConfig");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("eid", Me.get().open_eid).get();
    }
}
