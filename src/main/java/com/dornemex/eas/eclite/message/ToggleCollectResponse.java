package com.dornemex.eas.eclite.message;

/**
 * 群组存入/移出通讯录的应答：只有成功与否，同TogglePushResponse
 */
public class ToggleCollectResponse extends TogglePushResponse {
}
