package com.lanretia.secure.policy.scan;

import android.content.Context;

import com.lanretia.secure.policy.entity.VirusBaseInfo;
import com.lanretia.secure.policy.util.VirusDataUtil;

import java.util.List;

/**
 * 对本地病毒库的查询、新增和更新操作
 */
public class VirusDao {
	
	private Context context;
	
	/**
	 * Every query goes through VirusDataUtil with the context supplied here.
	 */
	public VirusDao(Context context){
		this.context = context;
	}
	
	/**
	 * 查询本地病毒库记录数
	 */
	protected int querySoftwareCount() {
		// A null list from the store counts as an empty library, so the count is 0.
		List<VirusBaseInfo> list = VirusDataUtil.getVirusBaseInfoList(context);
		if(list!=null){
			return list.size();
		}
    	return 0;
    }
	
	/**
	 * Lookup uses both the feature code and the package name.
	 */
	protected List<VirusBaseInfo> querySoftwareByFeatureCode(String strFeatureCode, String strapppackage){
    	return VirusDataUtil.selectVirusBaseInfoList(context, strFeatureCode, strapppackage);
    }
	
	/**
	 * 查询本地所有病毒库
	 * @return
	 */
	protected List<VirusBaseInfo> getAllSoftware() {
		return VirusDataUtil.getVirusBaseInfoList(context);
	}
	
	protected void insertSoftware(VirusBaseInfo params){
		VirusDataUtil.insertVirusBaseInfoList(context, params);
	}
	
	protected void updateSoftware(VirusBaseInfo params){
		VirusDataUtil.updateVirusBaseInfoList(context, params);
	}
	
}
