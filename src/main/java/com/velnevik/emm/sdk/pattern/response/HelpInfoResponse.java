/*
 * Extends the base response with a list of help entries and a single support entry; the getters
 * return whatever was set, which may be null.
 */
package com.velnevik.emm.sdk.pattern.response;

import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

public class HelpInfoResponse extends EMMBaseResponse {
    private List<EMMProblemInfo> problemguid;

    private EMMSupportInfo support;

    public List<EMMProblemInfo> getProblemguid() {
        return problemguid;
    }

    public void setProblemguid(List<EMMProblemInfo> problemguid) {
        this.problemguid = problemguid;
    }

    public EMMSupportInfo getSupport() {
        return support;
    }

    public void setSupport(EMMSupportInfo support) {
        this.support = support;
    }
}
