/*
 * Process-wide registry of PIN action listeners: listeners are registered here, and then a Status
 * value or an AppUpdateInfo is broadcast to each of them in the order they were added. getInstance
 * creates the single instance lazily without synchronization, and the listeners sit in a plain
 * ArrayList, so this class does not coordinate calls made from several threads.
 */
package com.velnevik.emm.sdk.pattern;

import com.velnevik.emm.sdk.pattern.response.AppUpdateInfo;

import java.util.ArrayList;

public class PatternManager {
    /**
     * @Fields instance : PatternManager实例
     */
    public static PatternManager instance;


    /**
     * @Fields : 所有的回调监听
     */
    private ArrayList<PINActionListener> listeners = new ArrayList<PINActionListener>();

    private PatternManager() {
    }

    public static PatternManager getInstance() {
        if (instance == null) {
            instance = new PatternManager();
        }

        return instance;
    }

    public void notifyAllListener(Status status) {
        // The size is re-read on each pass, so a listener added during a broadcast also receives
        // it, and null entries are skipped even though addPINActionListener never adds one.
        for (int i = 0; i < listeners.size(); i++) {
            final PINActionListener listener = listeners
                    .get(i);
            if (listener != null) {
                listener.onPINAction(status);
            }
        }
    }

    public void notifyAllListener(AppUpdateInfo appUpdateInfo) {
        for (int i = 0; i < listeners.size(); i++) {
            final PINActionListener listener = listeners
                    .get(i);
            if (listener != null) {
                listener.updateEMM(appUpdateInfo);
            }
        }
    }

    /**
     * @param Listener 返回false将不会添加
     * @Title: addPINActionListener
     * @Description: 添加本地密码回调
     * @param @param Listener
     * @param @return
     */
    public boolean addPINActionListener(PINActionListener Listener) {
        if (Listener == null) {
            return false;
        }
        // Duplicates are not rejected, so a listener added twice is notified twice, and remove
        // drops only one occurrence.
        return listeners.add(Listener);
    }

    /**
     * @param @param Listener
     * @param @return
     * @return boolean true:删除成功
     * @Title: removePINActionListener
     * @Description: 删除本地密码回调
     */
    public boolean removePINActionListener(PINActionListener Listener) {
        if (Listener == null) {
            return false;
        }
        return listeners.remove(Listener);
    }

    /**
     * @Title: clearPINActionListener
     * @Description: 清空密码回调
     * @param
     * @return void
     */
    public void clearPINActionListener() {
        listeners.clear();
    }


    /**
     * 主包名
     */
    public static final String EMM_PACKAGE_NAME = "com.seldarex.emm";
    /**
     * @Fields FORGET_PATTERN_ACTION : 点击忘记手势密码的Action
     */
    public static final String FORGET_PATTERN_ACTION = EMM_PACKAGE_NAME + ".FORGET_PATTERN_ACTION";
}
