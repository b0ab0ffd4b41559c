package com.lanretia.secure.policy.scan;

import android.content.Context;

import com.lanretia.mdm.net.client.SmartICEClient;
import com.lanretia.sandbox.util.StringUtil;
import com.lanretia.secure.policy.entity.UpdateVirusInfo;
import com.lanretia.secure.policy.entity.VirusBaseInfo;
import com.seldarex.JBlowSnow.SIMsgBasic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class VirusService {

	private VirusDao virusDao;

	protected VirusService(Context context) {
		this.virusDao = new VirusDao(context);
	}

	/**
	 * 1.首先判断本地病毒库是否有数据记录，如果没有，新增一套数据记录
	 * 
	 * @param params
	 * @return
	 */
	protected List<VirusBaseInfo> checkLocalSoftware(VirusBaseInfo params) {
		List<VirusBaseInfo> list = this.virusDao.querySoftwareByFeatureCode(
				params.getStrFeatureCode(), params.getStrAppPackage());
		// On a miss, a new row is stored as unknown and then re-read, so callers get the stored
		// record.
		if (list == null || list.isEmpty()) {
			params.setUidVirusID(StringUtil.createUID());
			params.setiVirusType("-1");
			this.virusDao.insertSoftware(params);
			list = this.virusDao.querySoftwareByFeatureCode(
					params.getStrFeatureCode(), params.getStrAppPackage());
		}
		return list;
	}

	/**
	 * 2.与远程病毒库再次核对
	 * 
	 * @param packageName
	 * @param strFeatureCode
	 * @return
	 */
	protected List<VirusBaseInfo> checkRemoteSoftware(String packageName,
			String strFeatureCode) { 
		List<VirusBaseInfo> list = new ArrayList<VirusBaseInfo>();
		SIMsgBasic basicInfo = new SIMsgBasic();
		// Only the feature code is sent. The package name is attached locally to the result.
		basicInfo.str_name = "queryRemoteVirusSoftware";
		basicInfo.str1 = strFeatureCode;
		SIMsgBasic m1 = SmartICEClient.sendBasicInfo(basicInfo);
		
		// With no reply, an empty list is returned, which the scan treats as a failed lookup.
		if ((m1 != null) && (m1.ms != null)) {
			VirusBaseInfo virusBaseInfo = new VirusBaseInfo();
			virusBaseInfo.setStrAppPackage(packageName);
			virusBaseInfo.setStrFeatureCode(strFeatureCode);
			// The type may be null or blank if the server omits it. The scan treats that as a
			// failed lookup too.
			virusBaseInfo.setiVirusType(m1.ms.get("ivirustype"));
			list.add(virusBaseInfo);
		}
		return list;
	}

	/**
	 * 从远程检测接口比较，并更新本地病毒库
	 * 
	 * @return
	 */
	protected UpdateVirusInfo updateLocalSoftwareRepository() {
		// Built from a TreeSet, so duplicates are removed and the codes are sent sorted.
		List<String> featureCodes = new ArrayList<String>(
				getAllLocalSoftwareFeatureCode());
		SIMsgBasic basicInfo = new SIMsgBasic();
		basicInfo.str_name = "queryRemoteVirusFeatureCode";
		basicInfo.vs = featureCodes;
		SIMsgBasic m1 = SmartICEClient.sendBasicInfo(basicInfo);
		UpdateVirusInfo info = new UpdateVirusInfo();
		if ((m1 != null) && (m1.ms != null)) {
			info.setSuccess(true);
			Map<String, String> params = new HashMap<String, String>();
			List<String> featureCodeList = new ArrayList<String>();
			// The reply maps feature code to virus type. The params map is reused, with both keys
			// overwritten on each pass.
			for (String featureCode : m1.ms.keySet()) {
				params.put("strfeaturecode", featureCode);
				params.put("ivirustype", m1.ms.get(featureCode));
				featureCodeList.add(featureCode);
				updateLocalSoftwareByFeatureCode(params);
			}
			info.setFeatureCodes(featureCodeList);
			// Local codes the server did not return are marked safe ("0").
			featureCodes.removeAll(m1.ms.keySet());
			for (String featureCode : featureCodes) {
				params.put("strfeaturecode", featureCode);
				params.put("ivirustype", "0");
				updateLocalSoftwareByFeatureCode(params);
			}
		} else {
			info.setSuccess(false);
		}
		return info;
	}

	private TreeSet<String> getAllLocalSoftwareFeatureCode() {
		TreeSet<String> featureCodes = new TreeSet<String>();
		List<VirusBaseInfo> list = this.virusDao.getAllSoftware();
		for (VirusBaseInfo virusBaseInfo : list) {
			featureCodes.add(virusBaseInfo.getStrFeatureCode());
		}
		return featureCodes;
	}

	protected boolean isExistLocalSoftware() {
		if (this.virusDao.querySoftwareCount() > 0) {
			return true;
		}
		return false;
	}

	protected void insertLocalSoftware(VirusBaseInfo params) {
		this.virusDao.insertSoftware(params);
	}

	protected void updateLocalSoftwareByID(VirusBaseInfo params) {
		// Nothing is written unless both the id and the type are non-blank.
		if ((StringUtil.isBlank(params.getUidVirusID()))
				|| (StringUtil.isBlank(params.getiVirusType()))) {
			return;
		}
		this.virusDao.updateSoftware(params);
	}

	private void updateLocalSoftwareByFeatureCode(Map<String, String> params) {
		if ((StringUtil.isBlank(params.get("strfeaturecode")))
				|| (StringUtil.isBlank(params.get("ivirustype")))) {
			return;
		}
		// The update is keyed by feature code only, with no id set.
		VirusBaseInfo virusBaseInfo = new VirusBaseInfo();
		virusBaseInfo.setStrFeatureCode(params.get("strfeaturecode"));
		virusBaseInfo.setiVirusType(params.get("ivirustype"));
		this.virusDao.updateSoftware(virusBaseInfo);
	}

}
