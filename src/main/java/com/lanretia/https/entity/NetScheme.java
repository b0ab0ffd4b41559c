package com.lanretia.https.entity;

/**
 * e.g.
 * <b>http</b>://www.baidu.com
 * <b>https</b>://www.baidu.com
 * 指定地址默认开头协议
 */
public enum NetScheme {

    /**
     * http://
     */
    HTTP,

    /**
     * https://
     */
    HTTPS,

}
