/*
 * Process-wide registry of open Activities, held in a synchronized list in the order they were
 * pushed, so the last entry is treated as the top. Callers add and remove entries through
 * pushActivity and popActivity. The class- and name-based finishActivity overloads finish every
 * match and then remove them, while finishActivity(Activity) only calls finish, so its entry stays
 * until it is popped. finishAllActivity finishes every entry and empties the list.
 */
package com.lanretia.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EMMActivityUtil {

    // 本类的实例
    private static volatile EMMActivityUtil mHelper;

    /**
     * 保存已开启的activity的实例
     */
    private List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<Activity>());

    /***
     * 获取本类实例
     *
     * @return
     */
    public static synchronized EMMActivityUtil getInstance() {
        // The volatile field is read once into a local, and the instance is created only when both
        // reads under the lock see null.
        EMMActivityUtil helper = mHelper;
        if (helper == null) {
            synchronized (EMMActivityUtil.class) {
                helper = mHelper;
                if (helper == null) {
                    mHelper = helper = new EMMActivityUtil();
                }
            }
        }
        return helper;
    }

    public void pushActivity(Activity activity) {
        mActivitys.add(activity);
    }

    public void popActivity(Activity activity) {
        mActivitys.remove(activity);
    }

    /**
     * Returns the live synchronized list rather than a copy; a caller that iterates it must hold
     * the list's lock, as for any Collections.synchronizedList.
     */
    public List<Activity> getActivitys() {
        return mActivitys;
    }

    /***
     * 关闭已经打开的同类activity
     *
     * @param cls
     */
    public synchronized void finishActivity(Class<?> cls) {
        if (mActivitys == null || mActivitys.isEmpty()) {
            return;
        }
        // Matches are collected first and removed after the loop, because removing from the list
        // while iterating it would throw ConcurrentModificationException.
        List<Activity> ay = new ArrayList<Activity>();
        for (Activity activity : mActivitys) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                ay.add(activity);
            }
        }
        mActivitys.removeAll(ay);
    }

    /**
     * 关闭已经打开的同名activity(即使所在包名不同)
     *
     * @param cls
     */
    public synchronized void finishActivity(String cls) {
        if (mActivitys == null || mActivitys.isEmpty()) {
            return;
        }
        List<Activity> ay = new ArrayList<Activity>();
        for (Activity activity : mActivitys) {
            // Only the simple class name is compared, so Activities with the same name in
            // different packages all match.
            if (activity.getClass().getSimpleName().equals(cls)) {
                finishActivity(activity);
                ay.add(activity);
            }
        }
        mActivitys.removeAll(ay);
    }

    /***
     * 获取当前显示的Activity
     *
     * @return
     */
    public Activity getTopActivity() {
        Activity currentActivity = null;
        if (mActivitys != null && !mActivitys.isEmpty()) {
            // The most recently pushed Activity is taken as the one on screen; null when the list
            // is empty.
            currentActivity = mActivitys.get(mActivitys.size() - 1);
        }
        return currentActivity;
    }

    /***
     * 关闭指定的activity
     *
     * @param activity
     */
    public void finishActivity(Activity activity) {
        // When the registry is empty, nothing is finished, even if a non-null Activity is passed.
        if (mActivitys == null || mActivitys.isEmpty()) {
            return;
        }
        if (activity != null) {
            activity.finish();
        }
    }

    /***
     * 关闭所用已打开的activity
     */
    public void finishAllActivity() {
        if (mActivitys != null) {
            // Every tracked Activity is finished before the list is cleared, so no reference stays
            // after the call.
            for (Activity activity : mActivitys) {
                activity.finish();
            }
            mActivitys.clear();
        }
    }
}
