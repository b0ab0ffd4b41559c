/*
 * Lazily created singleton that remembers Dialogs passed to onAddDialog so they can all be closed
 * at once. onCleanAllDialog dismisses every remembered Dialog that is still showing, then empties
 * the list, including Dialogs that were already hidden. The list is a plain ArrayList, so null
 * Dialogs are ignored but duplicates are kept.
 */
package com.lanretia.base.util;

import android.app.Dialog;

import java.util.ArrayList;

public class EMMDialogManagerUtil {

    private static EMMDialogManagerUtil mDialogManagerUtil;
    private ArrayList<Dialog> mDialogList;

    private EMMDialogManagerUtil() {
        // The constructor creates the list right away; getDialogList still checks for null so
        // every access path gets a list.
        getDialogList();
    }

    public static EMMDialogManagerUtil getInstance() {
        if (mDialogManagerUtil == null) {
            synchronized (EMMDialogManagerUtil.class) {
                if (mDialogManagerUtil == null) {
                    mDialogManagerUtil = new EMMDialogManagerUtil();
                }
            }
        }
        return mDialogManagerUtil;
    }

    private ArrayList<Dialog> getDialogList() {
        if (mDialogList == null) {
            mDialogList = new ArrayList<>();
        }
        return mDialogList;
    }

    /**
     * 向列表中添加一个弹框
     *
     * @param dialog
     */
    public void onAddDialog(Dialog dialog) {
        if (dialog != null) {
            getDialogList().add(dialog);
        }
    }


    /**
     * 空实现
     */
    public void onRemoveDialog() {

    }

    /**
     * 关闭列表中所有正在显示的弹框并清空列表
     */
    public void onCleanAllDialog() {
        // Each dismiss has its own try, so an exception from one Dialog does not stop the others
        // from being dismissed or the list from being cleared.
        try {
            if (mDialogList != null && !mDialogList.isEmpty()) {
                for (Dialog mDialog : mDialogList) {
                    try {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mDialogList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
