package com.talveren.proposal.model;

/**
 * 提案流程中的一步：时间、操作人、操作和意见。
 */
public class ProposalTrace {
    private String acceptTime;
    private String acceptStation;
    private String operation;
    private String remark;

    public ProposalTrace(String acceptTime, String acceptStation, String operation, String remark) {
        this.acceptTime = acceptTime;
        this.acceptStation = acceptStation;
        this.operation = operation;
        this.remark = remark;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getAcceptStation() {
        return acceptStation;
    }

    public String getOperation() {
        return operation;
    }

    public String getRemark() {
        return remark;
    }
}
