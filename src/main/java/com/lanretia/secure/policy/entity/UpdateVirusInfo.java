package com.lanretia.secure.policy.entity;

import java.util.List;

/**
 * 更新本地软件库的结果：是否成功，以及服务器返回的病毒特征码
 */
public class UpdateVirusInfo {
    private boolean success;
    private List<String> featureCodes;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<String> getFeatureCodes() {
        return featureCodes;
    }

    public void setFeatureCodes(List<String> featureCodes) {
        this.featureCodes = featureCodes;
    }
}
