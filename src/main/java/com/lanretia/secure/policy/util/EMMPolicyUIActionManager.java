package com.lanretia.secure.policy.util;

import com.lanretia.secure.policy.callback.IEMMPolicyUIAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 策略界面动作分发：把策略变化（如禁止截屏）通知给注册的界面
 */
public class EMMPolicyUIActionManager {

    private static final EMMPolicyUIActionManager INSTANCE = new EMMPolicyUIActionManager();

    private final List<IEMMPolicyUIAction> actions = new CopyOnWriteArrayList<>();

    private EMMPolicyUIActionManager() {
    }

    public static EMMPolicyUIActionManager getInstance() {
        return INSTANCE;
    }

    public void register(IEMMPolicyUIAction action) {
        if (action != null && !actions.contains(action)) {
            actions.add(action);
        }
    }

    public void unregister(IEMMPolicyUIAction action) {
        actions.remove(action);
    }

    /**
     * @param screenshots true 为禁止截屏
     */
    public void notifyScreenshots(boolean screenshots) {
        for (IEMMPolicyUIAction action : actions) {
            action.isScreenshots(screenshots);
        }
    }
}
