package com.lanretia.secure.policy.response;

import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.secure.policy.entity.WorkplanInfo;

import java.util.List;

/**
 * Response body carrying the work plan list, stored and returned as given, so a null list stays
 * null.
 */
public class WorkplanResponse extends EMMBaseResponse {
	private List<WorkplanInfo> workPlanInfo;

	public void setWorkPlanInfo(List<WorkplanInfo> workPlanInfo) {
		this.workPlanInfo = workPlanInfo;
	}

	public List<WorkplanInfo> getWorkPlanInfo() {
		return workPlanInfo;
	}

}
