/*
 * Serializable holder for a user's login name, department, landline, mobile, email and
 * description. It has getters but no setters or constructor, so nothing in this class assigns the
 * fields and they read null until something outside the class fills them.
 */
package com.lanretia.auth.entity;

import java.io.Serializable;

public class EMMUserInfo extends EMMEntity implements Serializable {
	private static final long serialVersionUID = 3422911222472711263L;
	private String loginname;// 登录名(姓名)
	private String strdept;// 部门信息
	private String strtelphone;// 固话
	private String strmobilephone;// 手机
	private String stremail;// 邮箱
	private String struserdesc;// 用户描述

	public String getStrdept() {
		return strdept;
	}

	public String getLoginname() {
		return loginname;
	}

	public String getStrtelphone() {
		return strtelphone;
	}

	public String getStrmobilephone() {
		return strmobilephone;
	}

	public String getStremail() {
		return stremail;
	}

	public String getStruserdesc() {
		return struserdesc;
	}


}
