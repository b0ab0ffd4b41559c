package com.dornemex.eas.eclite.message.publicaccount;

/**
 * 公共号的会话列表：应答的格式与普通会话列表相同
 */
public class GroupListResponse extends com.dornemex.eas.eclite.message.GroupListResponse {
}
