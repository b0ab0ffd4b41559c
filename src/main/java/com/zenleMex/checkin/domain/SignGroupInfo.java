package com.zenleMex.checkin.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 签到组（考勤组）：名称、适用的部门和人员、签到点。id为空的是新建的组。
 * groupType：0 固定班制（在手机上设置），1 排班制（在网页上设置）。
 */
public class SignGroupInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String signGroupName;
    private int groupType;
    private List<SignDepartmentInfo> signDeptList = new ArrayList<SignDepartmentInfo>();
    private List<CheckinGroupUser> users = new ArrayList<CheckinGroupUser>();
    private List<SignPointInfo> signPointList = new ArrayList<SignPointInfo>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSignGroupName() {
        return signGroupName;
    }

    public void setSignGroupName(String signGroupName) {
        this.signGroupName = signGroupName;
    }

    public List<SignDepartmentInfo> getSignDeptList() {
        return signDeptList;
    }

    public List<CheckinGroupUser> getUsers() {
        return users;
    }

    public void setUsers(List<CheckinGroupUser> users) {
        this.users = users;
    }

    public List<SignPointInfo> getSignPointList() {
        return signPointList;
    }

    /** 排班制的组只能在网页上设置 */
    public boolean isShiftGroup() {
        return groupType == 1;
    }
}
