/*
 * Response that adds msglist, a public list of IndexAppMsg entries, to EMMBaseResponse. The list
 * is also read and written through a getter and setter.
 */
package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.IndexAppMsg;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/**
 * 首页消息查询
 * 
 * 
 */
public class IndexAppMsgListResponse extends EMMBaseResponse {
	/**
	 * 应用商店消息列表
	 */
	public List<IndexAppMsg> msglist;

	public List<IndexAppMsg> getMsglist() {
		return msglist;
	}

	public void setMsglist(List<IndexAppMsg> msglist) {
		this.msglist = msglist;
	}
}
