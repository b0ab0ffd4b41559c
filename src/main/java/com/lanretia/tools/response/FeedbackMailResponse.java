/*
 * Feedback reply adding a mutable list of FeedbackMail entries to EMMBaseResponse; the getter
 * returns the stored list itself, so edits to it change this response.
 */
package com.lanretia.tools.response;

import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.tools.entity.FeedbackMail;

import java.util.List;

/**
 * type: com.lanretia.tools.response
 * description：反馈，回复类
 */

public class FeedbackMailResponse extends EMMBaseResponse {

    private List<FeedbackMail> datas;

    public List<FeedbackMail> getDatas() {
        return datas;
    }

    public void setDatas(List<FeedbackMail> datas) {
        this.datas = datas;
    }
}
