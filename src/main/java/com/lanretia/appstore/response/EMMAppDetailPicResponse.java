/*
 * Adds a public appDetail list of EMMAppDetailPic to EMMBaseResponse. It has no accessors, so read
 * the field directly.
 */
package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.EMMAppDetailPic;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

public class EMMAppDetailPicResponse extends EMMBaseResponse{
	/****
	 * APP详情相关信息：包括截图等信息	
	 */
	public List<EMMAppDetailPic> appDetail;
}
