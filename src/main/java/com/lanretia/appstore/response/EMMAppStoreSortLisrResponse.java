package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.App;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/***
 * 应用商店 ：App列表查询
 * 
 * 
 */
public class EMMAppStoreSortLisrResponse extends EMMBaseResponse {
	/****
	 * APP列表
	 */
	public List<App> apptype;
}
