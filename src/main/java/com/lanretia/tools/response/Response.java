package com.lanretia.tools.response;

import com.lanretia.https.entity.EMMBaseResponse;

/**
 * The EMM answers that the tools and auth modules parse by hand: status, message and raw body,
 * as every EMM answer has them.
 */
public class Response extends EMMBaseResponse {
    private static final long serialVersionUID = 1L;
}
