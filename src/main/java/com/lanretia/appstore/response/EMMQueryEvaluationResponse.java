/*
 * Adds two public lists to EMMBaseResponse: scorenum holds EMMScore tallies and evaluations holds
 * individual EMMEvaluations reviews. Both lists use the same string iscore flag, and each list has
 * its own getter and setter.
 */
package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.EMMEvaluations;
import com.lanretia.appstore.entity.EMMScore;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

public class EMMQueryEvaluationResponse extends EMMBaseResponse{
	/****
	 * 几好评 几差评
	 */
	public List<EMMScore> scorenum;
	
	/****
	 * 评价
	 */
	public List<EMMEvaluations> evaluations;
	
	/**
	 * Each entry pairs a count with an iscore flag, so find the good or bad tally by matching the
	 * flag text.
	 */
	public List<EMMScore> getScorenum() {
		return scorenum;
	}

	public void setScorenum(List<EMMScore> scorenum) {
		this.scorenum = scorenum;
	}

	public List<EMMEvaluations> getEvaluations() {
		return evaluations;
	}

	public void setEvaluations(List<EMMEvaluations> evaluations) {
		this.evaluations = evaluations;
	}

	
	
}
