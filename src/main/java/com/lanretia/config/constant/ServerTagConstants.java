/*
 * String names for server settings (tunnel host and port, gateway socket and HTTP ports, API and
 * MDM ports, server host and agent name), plus names for the item, settings, menu and module
 * structure.
 */
package com.lanretia.config.constant;

public class ServerTagConstants {
    public static final String EMM_TUNNEL_HOST = "emm-tunnel-host";
    public static final String EMM_TUNNEL_PORT = "emm-tunnel-port";
    public static final String EMM_GATEWAY_SOCKET_PORT =
        "emm-gateway-socket-port";
    public static final String EMM_GATEWAY_HTTP_PORT =
        "emm-gateway-http-port";
    public static final String EMM_API_PORT = "emm-apiport";
    public static final String EMM_SERVER = "emm-serverhost";
    public static final String EMM_MDM_PORT = "emm-mdmservice-port";
    public static final String EMM_AGENTNAME = "emm-agentname";

    /**
     * Structural names; unlike the setting names above, they carry no emm- prefix, except the two
     * menu names.
     */
    public static final String EMM_ITEM = "item";
    public static final String EMM_SETTINGS = "settings";
    public static final String EMM_MENU = "menu";
    public static final String EMM_MODULE = "modules";
    public static final String EMM_SECURITY_MENU = "emm-securitymenu";
    public static final String EMM_SETTING_MENU = "emm-setteingsmenu";
}
