/*
 * Carries one pending work item as twelve strings, set through the constructor or the matching
 * setters and read back unchanged by the getters. The constructor only forwards each argument to
 * its setter, so any check added to a setter also applies at construction. This top-level class
 * shares its simple name with the nested QusServBean.BatchPostArg, but the two are separate types.
 */
package com.talveren.pendingwork.modle;

public class BatchPostArg {

    private String mGrowID;//流程ID
    private String mAppID;//项目ID
    private String mBusinessID;//业务
    private String mWork;//流程
    private String mWorkNode;//流程节点
    private String mUserID;//用户ID
    private String mWorkName;//展示的名字
    private String mWorkContent;//审核（批复）内容
    /**
     * Holds the flag as text rather than a boolean, so readers get whatever string was passed and
     * must interpret it themselves.
     */
    private String mAllowBatch;//是否批量提交 是true,否false
    private String mWorkContentDetail;//详情介绍
    private String mWorkNodeUrl;
    /**
     * A plain string with the same name as the class; nothing here parses or checks it.
     */
    private String mBatchPostArg;

    /**
     * Parameter order differs from field order: business ID comes second and app ID third, so a
     * caller following the field list would swap the two values.
     */
    public BatchPostArg(String mGrowID, String mBusinessID, String mAppID, String mWork, String mWorkNode, String mUserID, String mWorkName, String mWorkContent, String mAllowBatch, String mWorkContentDetail, String mWorkNodeUrl, String mBatchPostArg) {
        setmGrowID(mGrowID);
        setmBusinessID(mBusinessID);
        setmAppID(mAppID);
        setmWork(mWork);
        setmWorkNode(mWorkNode);
        setmUserID(mUserID);
        setmWorkName(mWorkName);
        setmWorkContent(mWorkContent);
        setmAllowBatch(mAllowBatch);
        setmWorkContentDetail(mWorkContentDetail);
        setmWorkNodeUrl(mWorkNodeUrl);
        setmBatchPostArg(mBatchPostArg);
    }


    /**
     * Returns the stored reference as is, which is null if the constructor or setter received
     * null.
     */
    public String getmWorkNodeUrl() {
        return mWorkNodeUrl;
    }

    public void setmWorkNodeUrl(String mWorkNodeUrl) {
        this.mWorkNodeUrl = mWorkNodeUrl;
    }

    public String getmGrowID() {
        return mGrowID;
    }

    public void setmGrowID(String mGrowID) {
        this.mGrowID = mGrowID;
    }

    public String getmAppID() {
        return mAppID;
    }

    public void setmAppID(String mAppID) {
        this.mAppID = mAppID;
    }

    public String getmBusinessID() {
        return mBusinessID;
    }

    public void setmBusinessID(String mBusinessID) {
        this.mBusinessID = mBusinessID;
    }

    public String getmWork() {
        return mWork;
    }

    public void setmWork(String mWork) {
        this.mWork = mWork;
    }

    public String getmWorkNode() {
        return mWorkNode;
    }

    public void setmWorkNode(String mWorkNode) {
        this.mWorkNode = mWorkNode;
    }

    public String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public String getmWorkName() {
        return mWorkName;
    }

    public void setmWorkName(String mWorkName) {
        this.mWorkName = mWorkName;
    }

    public String getmWorkContent() {
        return mWorkContent;
    }

    public void setmWorkContent(String mWorkContent) {
        this.mWorkContent = mWorkContent;
    }

    public String getmAllowBatch() {
        return mAllowBatch;
    }

    public void setmAllowBatch(String mAllowBatch) {
        this.mAllowBatch = mAllowBatch;
    }

    public String getmWorkContentDetail() {
        return mWorkContentDetail;
    }

    public void setmWorkContentDetail(String mWorkContentDetail) {
        this.mWorkContentDetail = mWorkContentDetail;
    }

    public String getmBatchPostArg() {
        return mBatchPostArg;
    }

    public void setmBatchPostArg(String mBatchPostArg) {
        this.mBatchPostArg = mBatchPostArg;
    }
}
