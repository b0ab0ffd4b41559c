/*
 * Converts the policy's watermark entries, whose fields arrive as strings, into Watermark objects
 * and hands the whole list to the EMMWatermarkDataUtil singleton; the check itself always passes.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.watermark.EMMWatermarkDataUtil;
import com.lanretia.watermark.entity.Watermark;

import java.util.ArrayList;
import java.util.List;

public class WatermarkTask extends EMMPolicyTask {
	
	/**
	 * Kept as given; check reads it on each call and never changes it.
	 */
	private List<SecpolicyBean.SecpolicylistEntity.WatermarkEntity> watermarkEntityList;

	public WatermarkTask(Context context, EMMPolicyTaskManager taskManager,
			SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data,
			List<SecpolicyBean.SecpolicylistEntity.WatermarkEntity> watermarkEntityList) {
		super(context, taskManager, data);
		this.watermarkEntityList = watermarkEntityList;
	}

	@Override
	public PolicyCheckResult check() {
		PolicyCheckResult result = new PolicyCheckResult();
		result.setResult(true);
		// A null or empty entry list skips the store call, so any watermark list set before is
		// left untouched.
		if(watermarkEntityList != null && !watermarkEntityList.isEmpty()){
			List<Watermark> watermarkList = new ArrayList<Watermark>();
			for(SecpolicyBean.SecpolicylistEntity.WatermarkEntity watermarkEntity : watermarkEntityList){
				Watermark watermark = new Watermark();
				// Each numeric field maps null or empty to 0 and otherwise goes through
				// Integer.parseInt. For example, ifontsize "14" becomes 14 and "" becomes 0, while
				// a non-numeric value such as "14px" throws NumberFormatException out of check.
				watermark.setiLineSpacing(TextUtils.isEmpty(watermarkEntity.ilinespacing) ? 0 
						: Integer.parseInt(watermarkEntity.ilinespacing));
				watermark.setiColumnSpacing(TextUtils.isEmpty(watermarkEntity.icolumnspacing) ? 0
						: Integer.parseInt(watermarkEntity.icolumnspacing));
				watermark.setiWatermarkTransparent(TextUtils.isEmpty(watermarkEntity.iwatermarktransparent) ? 0
						: Integer.parseInt(watermarkEntity.iwatermarktransparent));
				watermark.setiFontSize(TextUtils.isEmpty(watermarkEntity.ifontsize) ? 0
						: Integer.parseInt(watermarkEntity.ifontsize));
				// String fields map null or empty to "", so a Watermark never holds null text.
				watermark.setStrContentPattern(TextUtils.isEmpty(watermarkEntity.strcontentpattern) ? ""
						: watermarkEntity.strcontentpattern);
				watermark.setiFontStyle(TextUtils.isEmpty(watermarkEntity.ifontstyle) ? 0
						: Integer.parseInt(watermarkEntity.ifontstyle));
				watermark.setiHeight(TextUtils.isEmpty(watermarkEntity.iheight) ? 0
						: Integer.parseInt(watermarkEntity.iheight));
				watermark.setiWidth(TextUtils.isEmpty(watermarkEntity.iwidth) ? 0
						: Integer.parseInt(watermarkEntity.iwidth));
				watermark.setiShowMode(TextUtils.isEmpty(watermarkEntity.ishowmode) ? 0
						: Integer.parseInt(watermarkEntity.ishowmode));
				watermark.setiXStart(TextUtils.isEmpty(watermarkEntity.ixstart) ? 0
						: Integer.parseInt(watermarkEntity.ixstart));
				watermark.setiYStart(TextUtils.isEmpty(watermarkEntity.iystart) ? 0
						: Integer.parseInt(watermarkEntity.iystart));
				watermark.setStrColor(TextUtils.isEmpty(watermarkEntity.strcolor) ? ""
						: watermarkEntity.strcolor);
				watermark.setUidsecpolicyid(TextUtils.isEmpty(watermarkEntity.uidsecpolicyid) ? ""
						: watermarkEntity.uidsecpolicyid);
				watermarkList.add(watermark);
			}
			// The list is fully built before being passed on, so a parse failure in any entry
			// means no list is stored.
			EMMWatermarkDataUtil.getInstance(mContext).setWatermarkList(watermarkList);
		}
		return result;
	}

}
