/*
 * Response that adds the public datas list of Photo records to the EMMBaseResponse fields, with a
 * getter and setter.
 */
package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.Photo;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

public class ADPhotoResponse extends EMMBaseResponse{
	public List<Photo> datas;

	public List<Photo> getDatas() {
		return datas;
	}

	public void setDatas(List<Photo> datas) {
		this.datas = datas;
	} 
	
	
}
