/*
 * Shared holder of server settings as strings. EMMServerConfigUtil.buildConfig fills the fields,
 * and ConfigInfoUtils.getConfigValue reads them as fallbacks when storage has no value. Every
 * field is null until it is set.
 */
package com.lanretia.config.util;

public class ServerConfig {
    public String emmAgent;
    public String emmServer;
    public String emmApiPort;
    public String emmMDMPort;
    public String emmGatewayPort;
    public String emmPorxySocketPort;
    public String emmTunnelHost;
    public String emmTunnelPort;

    private static ServerConfig instance = null;

    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }
}
