/*
 * Response that adds msgcard, a public list of AppMsgCard entries, to EMMBaseResponse. It is also
 * reachable through a getter and setter.
 */
package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.AppMsgCard;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/**
 * APP消息查询
 * 
 * 
 */
public class AppMsgListResponse extends EMMBaseResponse {
	/**
	 * APP消息列表
	 */
	public List<AppMsgCard> msgcard;

	public List<AppMsgCard> getMsgcard() {
		return msgcard;
	}

	public void setMsgcard(List<AppMsgCard> msgcard) {
		this.msgcard = msgcard;
	}
}
