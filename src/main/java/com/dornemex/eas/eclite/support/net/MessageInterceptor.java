package com.dornemex.eas.eclite.support.net;

import android.app.Activity;

/**
 * 请求前后的公共处理：before返回false时不发请求；after的结果决定业务回调是否执行。
 */
public interface MessageInterceptor {

    MessageInterceptor EMPTRY = new MessageInterceptor() {
        @Override
        public boolean before(Activity ctx, Request req, Response resp) {
            return true;
        }

        @Override
        public boolean after(Activity ctx, Request req, Response resp) {
            return true;
        }
    };

    boolean before(Activity ctx, Request req, Response resp);

    boolean after(Activity ctx, Request req, Response resp);
}
