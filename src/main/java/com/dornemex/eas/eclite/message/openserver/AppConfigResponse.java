package com.dornemex.eas.eclite.message.openserver;

/** 应用组织行为配置的应答：配置在 data 中 */
public class AppConfigResponse extends OpenResponse {
}
