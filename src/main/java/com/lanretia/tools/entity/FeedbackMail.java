package com.lanretia.tools.entity;

import java.io.Serializable;

/**
 * One feedback mailbox of the server's feedback-mail list (FeedbackMailResponse.datas).
 */
public class FeedbackMail implements Serializable {
    private static final long serialVersionUID = 1L;
}
