/*
 * Holds one score tally: count is how many reviews carry the given iscore flag. Both values are
 * strings with getters and setters.
 */
package com.lanretia.appstore.entity;

import java.io.Serializable;

public class EMMScore implements Serializable{
	public String count;//数量
	public String iscore;//0差评   1好评
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getIscore() {
		return iscore;
	}
	public void setIscore(String iscore) {
		this.iscore = iscore;
	}
	
	
	
}
