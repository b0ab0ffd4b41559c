/*
 * Carries one work item as fifteen strings: the twelve fields also found in BatchPostArg, plus
 * flags for single-item approval and mobile display and a batch JSON text. Values arrive through
 * the constructor, which forwards each to its setter, and the getters read them back unchanged; no
 * field is parsed or checked here. Only mBatchPostJson is altered on the way in.
 */
package com.talveren.pendingwork.modle;

public class UserWork {
    private String mGrowID;//流程ID
    private String mAppID;//项目ID
    private String mBusinessID;//业务
    private String mWork;//流程
    private String mWorkNode;//流程节点
    private String mUserID;//用户ID
    private String mWorkName;//展示的名字
    private String mWorkContent;//审核（批复）内容
    /**
     * Flags in this class are strings, not booleans, so readers receive exactly the text supplied.
     */
    private String mAllowBatch;//是否批量提交 是true,否false
    private String mWorkContentDetail;//详情介绍
    private String mWorkNodeUrl;
    private String mBatchPostArg;
    private String mAllowSingle;//是否显示单条审批流程 是true,否false
    private String mShowInMobile;//是否在移动端显示
    /**
     * After construction this is never null, but setmBatchPostJson can still store null later.
     */
    private String mBatchPostJson;

    public String getmBatchPostJson() {
        return mBatchPostJson;
    }

    /**
     * Stores the argument as is, without the null-to-text conversion the constructor applies.
     */
    public void setmBatchPostJson(String mBatchPostJson) {
        this.mBatchPostJson = mBatchPostJson;
    }

    /**
     * As in BatchPostArg, business ID is the second parameter and app ID the third, the reverse of
     * the field order.
     */
    public UserWork(String mGrowID, String mBusinessID, String mAppID, String mWork, String mWorkNode, String mUserID, String mWorkName, String mWorkContent, String mAllowBatch, String mWorkContentDetail, String mWorkNodeUrl, String mBatchPostArg, String mAllowSingle, String mShowInMobile, String mBatchPostJson) {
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
        setmAllowSingle(mAllowSingle);
        setmShowInMobile(mShowInMobile);
        // Appending an empty string turns a null argument into the four-letter text "null":
        // passing null stores "null", while passing "{}" stores "{}" unchanged. Other arguments
        // are stored as given.
        setmBatchPostJson(mBatchPostJson+"");
    }

    public String getmAllowSingle() {
        return mAllowSingle;
    }

    /**
     * Plain assignment; like the other setters it accepts null.
     */
    public void setmAllowSingle(String mAllowSingle) {
        this.mAllowSingle = mAllowSingle;
    }

    public String getmShowInMobile() {
        return mShowInMobile;
    }

    public void setmShowInMobile(String mShowInMobile) {
        this.mShowInMobile = mShowInMobile;
    }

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

    /**
     * Unlike mBatchPostJson, this string is stored exactly as passed, null included, both here and
     * in the constructor.
     */
    public void setmBatchPostArg(String mBatchPostArg) {
        this.mBatchPostArg = mBatchPostArg;
    }
}
