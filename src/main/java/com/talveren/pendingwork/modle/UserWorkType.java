package com.talveren.pendingwork.modle;

/**
 * 一类待审批工作：系统名称和待办数量。
 */
public class UserWorkType {
    private String workName;
    private int workNumber;

    public UserWorkType(String workName, int workNumber) {
        this.workName = workName;
        this.workNumber = workNumber;
    }

    public String getWorkName() {
        return workName;
    }

    public int getWorkNumber() {
        return workNumber;
    }
}
