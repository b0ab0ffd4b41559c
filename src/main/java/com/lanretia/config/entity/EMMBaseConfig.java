package com.lanretia.config.entity;

import java.io.Serializable;

/**
 * One parsed entry from the module or menu XML; which fields are filled depends on whether it came
 * from a modules section or a menu section.
 */
public class EMMBaseConfig implements Serializable{
	
	/**
	 * 资源名称,在config里的key值
	 */
	public String id;
	
	/**
	 * 控制menu大标题
	 */
	public String topTitle;
	
	/**
	 * 正常状态icon 
	 */
	public String norIcon;
	
	/**
	 * 选中状态icon 
	 */
	public String selIcon;
	
	/**
	 * 非EMM 字体颜色
	 */
	public String norTextColor;
	
	/**
	 * EMM 字体颜色
	 */
	public String sellTextColor;
	
	/**
	 * title显示是字符串键值
	 */
	public String titleStrKey;
	
	/**
	 * titleMenu可用模式
	 */
	public String titleEmmonly;
	
	/**
	 * 项可用模式
	 */
	public String emmonly;
	
	/**
	 * 资源图片名称
	 */
	public String icon;
	
}
