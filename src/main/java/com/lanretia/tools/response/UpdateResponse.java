package com.lanretia.tools.response;

import com.lanretia.tools.entity.EMMInfo;

/**
 * 更新信息回复
 * 
 * 
 */
public class UpdateResponse extends Response {
    // 更新信息回复
    public EMMInfo      emmInfo;
}
