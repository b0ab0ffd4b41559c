package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.EMMAppUnreadMsg;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/**
 * 获取应用未读消息数量：one entry per asked package.
 */
public class EMMAppUnreadNumResponse extends EMMBaseResponse {

    public List<EMMAppUnreadMsg> unreadmsg;

    public List<EMMAppUnreadMsg> getUnreadmsg() {
        return unreadmsg;
    }
}
