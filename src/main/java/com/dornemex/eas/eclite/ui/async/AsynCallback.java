package com.dornemex.eas.eclite.ui.async;

/**
 * 异步请求的回调：callback给出结果，onFinish在其后调用（默认不做事）。
 */
public abstract class AsynCallback<T> {

    public abstract void callback(T result);

    public void onFinish(T result) {
    }
}
