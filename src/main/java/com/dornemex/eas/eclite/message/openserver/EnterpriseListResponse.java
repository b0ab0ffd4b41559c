package com.dornemex.eas.eclite.message.openserver;

/**
 * 企业列表的应答；调用方保存整段JSON（getJson）
 */
public class EnterpriseListResponse extends OpenResponse {
}
