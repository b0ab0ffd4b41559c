package com.dornemex.eas.eclite.support.net;

import com.dornemex.eas.eclite.ui.async.AsynCallback;

/**
 * 请求链上一环的回调
 */
public abstract class ChainAsynCallbak<T> extends AsynCallback<T> {
}
