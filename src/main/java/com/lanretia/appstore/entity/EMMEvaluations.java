/*
 * Holds one app review as plain strings: when it was published, a good/bad score flag, an
 * anonymity flag, the review text and the reviewer name. Each public field also has a getter and
 * setter pair, so callers may use either.
 */
package com.lanretia.appstore.entity;

import java.io.Serializable;

public class EMMEvaluations implements Serializable{
	public String dttime;//发布时间
	/**
	 * Kept as text, so compare it as a string, for example "1".equals(iscore), not as a number.
	 */
	public String iscore;//0差评   1好评
	public String ianonymous;//匿名评价:0当前时间为公开，1非公开
	public String strevacontent;//内容
	public String struserdes;//姓名
	
	public String getDttime() {
		return dttime;
	}
	public void setDttime(String dttime) {
		this.dttime = dttime;
	}
	public String getIscore() {
		return iscore;
	}
	public void setIscore(String iscore) {
		this.iscore = iscore;
	}
	public String getIanonymous() {
		return ianonymous;
	}
	public void setIanonymous(String ianonymous) {
		this.ianonymous = ianonymous;
	}
	public String getStrevacontent() {
		return strevacontent;
	}
	public void setStrevacontent(String strevacontent) {
		this.strevacontent = strevacontent;
	}
	public String getStruserdes() {
		return struserdes;
	}
	public void setStruserdes(String struserdes) {
		this.struserdes = struserdes;
	}
	
	
	
	
}
