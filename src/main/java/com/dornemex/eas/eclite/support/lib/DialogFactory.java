package com.dornemex.eas.eclite.support.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.MyDialogBtnNormal;
import com.melvenix.client.R;
import java.util.List;

/**
 * 创建各种提示框
 */
public class DialogFactory {

    public static AlertDialog showAlert(Activity ctx, String msg, DialogInterface.OnClickListener okListener) {
        return showAlert(ctx, msg, okListener, null, true);
    }

    /**
     * 标题、内容与确定、取消两个按钮的提示框
     */
    public static AlertDialog showAlert(Context ctx, String title, String msg, DialogInterface.OnClickListener okListener,
                                        DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.determine, okListener)
                .setNegativeButton(R.string.cancel, cancelListener).show();
    }

    /**
     * 确定、取消两个按钮的提示框，可用返回键关闭
     */
    public static AlertDialog showAlert(Activity ctx, String msg, DialogInterface.OnClickListener okListener,
                                        DialogInterface.OnClickListener cancelListener) {
        return showAlert(ctx, msg, okListener, cancelListener, true);
    }

    /**
     * 确定按钮总有；cancelListener不为空时带取消按钮
     */
    public static AlertDialog showAlert(Activity ctx, String msg, DialogInterface.OnClickListener okListener,
                                        DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(R.string.determine, okListener);
        if (cancelListener != null) {
            builder.setNegativeButton(R.string.cancel, cancelListener);
        }
        return builder.show();
    }

    /**
     * 群公告说明框（未显示）
     */
    public static AlertDialog showAnnouncementDialog(Activity ctx, String title) {
        return new AlertDialog.Builder(ctx).setTitle(title)
                .setMessage(R.string.group_announcement_help)
                .setPositiveButton(R.string.determine, null).create();
    }

    public static ProgressDialog getProgressDlg(Context ctx, String msg) {
        ProgressDialog dlg = new ProgressDialog(ctx);
        dlg.setMessage(msg);
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    /**
     * 单按钮提示框，已显示；listener为空时点击按钮关闭
     */
    public static MyDialogBase showMyDialog1Btn(Activity ctx, String title, String msg, String btnText,
                                                MyDialogBase.onBtnClickListener listener) {
        MyDialogBase dialog = new MyDialogBase(ctx).setTitleText(title).setMessage(msg).addButton(btnText, listener);
        dialog.show();
        return dialog;
    }

    /**
     * 无标题的单按钮提示框，已显示；listener为空时点击按钮关闭
     */
    public static MyDialogBase showMyDialog1BtnNoTitle(Activity ctx, String msg, String btnText,
                                                       MyDialogBase.onBtnClickListener listener,
                                                       boolean cancelable, boolean canceledOnTouchOutside) {
        MyDialogBase dialog = new MyDialogBase(ctx).setMessage(msg).addButton(btnText, listener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * 标题、内容和两个按钮的提示框，已显示；按钮文字为空时不显示该按钮
     */
    public static AlertDialog showAlert(Context ctx, String title, String msg, String okText,
                                        DialogInterface.OnClickListener okListener, String cancelText,
                                        DialogInterface.OnClickListener cancelListener,
                                        DialogInterface.OnDismissListener dismissListener) {
        return showAlert(ctx, title, msg, okText, okListener, cancelText, cancelListener, dismissListener,
                null, true);
    }

    public static AlertDialog showAlert(Context ctx, String title, String msg, String okText,
                                        DialogInterface.OnClickListener okListener, String cancelText,
                                        DialogInterface.OnClickListener cancelListener,
                                        DialogInterface.OnDismissListener dismissListener,
                                        DialogInterface.OnCancelListener cancelCallback) {
        return showAlert(ctx, title, msg, okText, okListener, cancelText, cancelListener, dismissListener,
                cancelCallback, true);
    }

    public static AlertDialog showAlert(Context ctx, String title, String msg, String okText,
                                        DialogInterface.OnClickListener okListener, String cancelText,
                                        DialogInterface.OnClickListener cancelListener,
                                        DialogInterface.OnDismissListener dismissListener,
                                        DialogInterface.OnCancelListener cancelCallback, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
                .setCancelable(cancelable).setOnCancelListener(cancelCallback).setOnDismissListener(dismissListener);
        if (okText != null) {
            builder.setPositiveButton(okText, okListener);
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        return builder.show();
    }

    /**
     * 标题、内容和两个按钮的提示框，已显示；cancelable 控制返回键，cancelOnTouchOutside 控制点外部关闭
     */
    public static MyDialogBase showMyDialogNormal(Activity ctx, String title, String msg,
                                                  String okText, MyDialogBase.onBtnClickListener okListener,
                                                  String otherText, MyDialogBase.onBtnClickListener otherListener,
                                                  boolean cancelable, boolean cancelOnTouchOutside) {
        MyDialogBase dialog = new MyDialogBase(ctx).setTitleText(title).setMessage(msg);
        if (otherText != null) {
            dialog.addButton(otherText, otherListener);
        }
        dialog.addButton(okText, okListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * 标题、内容和左右两个按钮的提示框，已显示；按钮文字为空时不显示该按钮，listener为空时点击关闭
     */
    public static MyDialogBase showMyDialog2Btn(Activity ctx, String title, String msg,
                                                String leftText, MyDialogBase.onBtnClickListener leftListener,
                                                String rightText, MyDialogBase.onBtnClickListener rightListener) {
        MyDialogBase dialog = new MyDialogBase(ctx).setTitleText(title).setMessage(msg);
        if (leftText != null) {
            dialog.addButton(leftText, leftListener);
        }
        if (rightText != null) {
            dialog.addButton(rightText, rightListener);
        }
        dialog.show();
        return dialog;
    }

    /** 系统样式的对话框 */
    public static android.app.AlertDialog.Builder getAlertDialogBuilder(Context ctx) {
        return new android.app.AlertDialog.Builder(ctx);
    }

    /**
     * 转发/分享的确认框，已显示：收件的人与说明文字，左右两个按钮（点击先关闭对话框）。
     * picRes / picUrl：要一并预览的图片，这里的调用方都不带（-1 / null）
     */
    public static MyDialogBase showMyDialogRelay(Activity ctx, String title, List<PersonDetail> persons,
                                                 int picRes, String picUrl, String msg,
                                                 String leftText, MyDialogBase.onBtnClickListener leftListener,
                                                 String rightText, MyDialogBase.onBtnClickListener rightListener) {
        MyDialogRelay dialog = new MyDialogRelay(ctx);
        dialog.setTitleText(title);
        dialog.setPersons(persons).setMessage(msg);
        if (leftText != null) {
            dialog.addButton(leftText, dismissing(dialog, leftListener));
        }
        if (rightText != null) {
            dialog.addButton(rightText, dismissing(dialog, rightListener));
        }
        dialog.show();
        return dialog;
    }

    /** 转发到会话的确认框：没给人员时列出会话的参与人 */
    public static MyDialogBase showMyDialogRelay(Activity ctx, Group group, String title,
                                                 List<PersonDetail> persons,
                                                 int picRes, String picUrl, String msg,
                                                 String leftText, MyDialogBase.onBtnClickListener leftListener,
                                                 String rightText, MyDialogBase.onBtnClickListener rightListener) {
        return showMyDialogRelay(ctx, title, persons != null || group == null ? persons : group.paticipant, picRes, picUrl, msg,
                leftText, leftListener, rightText, rightListener);
    }

    /** 合并转发的确认框，已显示：标题、最多 maxLines 行的聊天记录预览和左右两个按钮 */
    public static MyDialogBase showMergeMsgDialog(Activity ctx, String title, String content, int maxLines,
                                                  String leftText, MyDialogBase.onBtnClickListener leftListener,
                                                  String rightText, MyDialogBase.onBtnClickListener rightListener) {
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(ctx);
        dialog.setTitleText(title);
        dialog.setContent(content, maxLines);
        dialog.addButton(leftText, dismissing(dialog, leftListener));
        dialog.addButton(rightText, dismissing(dialog, rightListener));
        dialog.show();
        return dialog;
    }

    /** 点击后先关闭对话框，再做按钮的事 */
    private static MyDialogBase.onBtnClickListener dismissing(final MyDialogBase dialog, final MyDialogBase.onBtnClickListener listener) {
        return new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onBtnClick(view);
                }
            }
        };
    }
}
