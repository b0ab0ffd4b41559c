package com.lanretia.appstore.response;

import com.lanretia.https.entity.EMMBaseResponse;

/***
 * 下载应用
 * 
 * 
 */
public class AppDownloadResponse extends EMMBaseResponse {

}
