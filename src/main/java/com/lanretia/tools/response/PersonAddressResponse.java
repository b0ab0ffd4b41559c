package com.lanretia.tools.response;

import com.lanretia.base.entity.EMMPersonAddress;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/**
 * type: com.lanretia.tools.response
 * description: 个人通讯录
 * class name:   PersonAddressResponse
 */
public class PersonAddressResponse extends EMMBaseResponse {

    /**
     * Public field, null when the response has no vos entry.
     */
    public List<EMMPersonAddress> vos;

}
