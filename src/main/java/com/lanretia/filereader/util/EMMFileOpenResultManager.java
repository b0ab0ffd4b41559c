/*
 * Keeps one process-wide registry of listeners for file-open results. Callers get it through
 * getInstance and add or remove listeners, and notifyResult passes a context and an integer result
 * code to every registered listener in the order they were added.
 */
package com.lanretia.filereader.util;

import android.content.Context;

import com.lanretia.filereader.listener.IEMMFileOpenResultListener;

import java.util.ArrayList;
import java.util.List;

public class EMMFileOpenResultManager {

    /**
     * Created on the first getInstance call and reused after that; the second null check inside
     * the class lock stops two racing threads from each building one.
     */
    private static EMMFileOpenResultManager manager;

    /**
     * A plain list, so adding the same listener twice makes it get notified twice, and remove
     * drops only one of those entries.
     */
    private List<IEMMFileOpenResultListener> listenerList;

    private EMMFileOpenResultManager() {
        listenerList = new ArrayList<>();
    }

    public static EMMFileOpenResultManager getInstance() {
        if (manager == null) {
            synchronized (EMMFileOpenResultManager.class) {
                if (manager == null) {
                    manager = new EMMFileOpenResultManager();
                }
            }
        }
        return manager;
    }

    public void addListener(IEMMFileOpenResultListener listener) {
        if (listenerList != null) {
            listenerList.add(listener);
        }
    }

    public void removerListener(IEMMFileOpenResultListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    public void cleanListener() {
        if (listenerList != null) {
            listenerList.clear();
            listenerList = new ArrayList<>();
        }
    }

    public void notifyResult(Context context, int result) {
        if (listenerList != null && !listenerList.isEmpty()) {
            // Loops over a copy, so a listener that adds or removes listeners in its callback does
            // not change the list being iterated.
            for (IEMMFileOpenResultListener listener : new ArrayList<>(listenerList)) {
                if (listener != null) {
                    listener.openFileResult(context, result);
                }
            }
        }
    }

}
