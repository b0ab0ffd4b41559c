package com.dornemex.eas.eclite.controller;

import java.io.Serializable;

/**
 * 头像：人员、会话等可显示头像的对象的公共部分
 */
public class HeaderController {

    public static class Header implements Serializable {

        private static final long serialVersionUID = 1L;

        /** 头像标识（头像地址的MD5，用作本地缓存名） */
        public String photoId;
        public String photoUrl;
    }
}
