/*
 * Holds one organisation unit as four strings: its ID, name, level and parent. The constructor
 * passes every argument through its setter unchecked, so any of them may be null.
 */
package com.talveren.proposal.model;

public class ProposalDepartmentBean {

    private String OrgID;
    private String OrgName;
    private String OrgLevel;
    private String ParentOrg;

    /**
     * Arguments go in the order ID, name, level, parent. All four are Strings, so the compiler
     * cannot catch a swapped pair.
     */
    public ProposalDepartmentBean(String OrgID,String OrgName,String OrgLevel,String ParentOrg){
        setOrgID(OrgID);
        setOrgName(OrgName);
        setOrgLevel(OrgLevel);
        setParentOrg(ParentOrg);
    }

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String orgID) {
        OrgID = orgID;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getOrgLevel() {
        return OrgLevel;
    }

    public void setOrgLevel(String orgLevel) {
        OrgLevel = orgLevel;
    }

    public String getParentOrg() {
        return ParentOrg;
    }

    public void setParentOrg(String parentOrg) {
        ParentOrg = parentOrg;
    }
}
