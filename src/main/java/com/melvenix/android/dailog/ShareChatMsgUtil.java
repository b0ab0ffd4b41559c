/*
 * Builds the confirmation dialogs shown before a chat message is forwarded to a chosen group. It
 * also turns a list of messages into the short preview text used by the merged-forward dialog. The
 * static show methods read the forward payload from the calling activity's intent and, on confirm,
 * pass that same intent and the target group to ActivityIntentTools.forwardToShare. clearUpContent
 * relies on getShareMsgOrderBySendTime to sort the caller's list by send time before the preview
 * is built. Two static dialog fields are shared by every caller, so a request made while a
 * matching dialog is visible shows nothing new.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.SendFileDetailRequest;
import com.dornemex.eas.eclite.message.openserver.SendFileDetailResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.lib.MyDialogRelay;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 转发/分享消息结合Dialog
 */

public class ShareChatMsgUtil {
    /**
     * Held statically so showSingleMsgDialog can tell whether a relay dialog from any earlier call
     * is still on screen.
     */
    private static MyDialogRelay myDialogRelay = null;

    /**
     * Plays the same role for the merged-forward dialog; showMergeMsgDialog returns false while
     * this one is showing.
     */
    private static MyDialogBtnNormal myDialogBtnNormal = null;

    private TextView tv_chat;

    private RecMessageItem recMsg;

    private Group mGroup;

    protected List<ShareOtherDialog.ShareItem> itemList = new ArrayList<ShareOtherDialog.ShareItem>();

    private Activity mAct;

    PopupWindowGrid popupWindowGrid;

    public ShareChatMsgUtil(Activity context) {
        this.mAct = context;
        popupWindowGrid = new PopupWindowGrid(mAct);
    }

    /**
     * 将转发数据传输给后台
     *
     * @param recMsg
     * @param groupId
     */
    private void sendFileDetail(RecMessageItem recMsg, String groupId) {
        // Reports a forwarded file to the server. recMsg.param must hold at least one entry,
        // because the file id is taken from the first entry's picUrl.
        SendFileDetailRequest sendFileDetail = new SendFileDetailRequest();
        sendFileDetail.networkId = UserPrefs.getNetworkId();
        sendFileDetail.messageId = recMsg.msgId;
        sendFileDetail.threadId = groupId;
        sendFileDetail.fileId = recMsg.param.get(0).picUrl;
        sendFileDetail.userId = UserPrefs.getWbUserId();

        NetInterface.doSimpleHttpRemoter(sendFileDetail,
                new SendFileDetailResponse(), new AsynCallback<Response>() {

                    // The response is ignored, so nothing in the UI depends on this request
                    // completing or failing.
                    @Override
                    public void callback(Response r) {
                    }
                });
    }

    /**
     * 清洗要转发消息的内容，拼接成字符串（最多4条）以显示在合并消息对话框中
     */
    public static String clearUpContent(List<SendMessageItem> shareSendMsgs, boolean isPublicAccount) {
        // A null result means the input list was null or empty, and that yields an empty preview
        // string.
        List<SendMessageItem> temList = getShareMsgOrderBySendTime(shareSendMsgs);
        if (temList == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int tmp = 0; tmp < temList.size(); tmp++) {
            String itemText;
            // Public-account messages are labelled with mergeName. For other chats, an empty
            // sender name is treated as a message from the current user, so Me's name is used
            // instead.
            if (isPublicAccount) {
                itemText = temList.get(tmp).mergeName + ": " + temList.get(tmp).content;
            } else {
                if (TextUtils.isEmpty(temList.get(tmp).name)) {
                    itemText = Me.get().name + ": " + temList.get(tmp).content;
                } else {
                    itemText = temList.get(tmp).name + ": " + temList.get(tmp).content;
                }
            }
            itemText = itemText.replace("\n", "");   //去掉消息中的换行
            // A newline goes only between entries, so the preview has no leading or trailing line
            // break.
            if (tmp == 0) {
                sb.append(itemText);
            } else {
                sb.append("\n");
                sb.append(itemText);
            }
            // Stops after index 3, so at most four lines are produced; for example, six messages
            // give a preview of the four earliest by send time.
            if (tmp == 3) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * 按发送时间排序要转发的消息，列表为空时返回null
     */
    public static List<SendMessageItem> getShareMsgOrderBySendTime(List<SendMessageItem> shareSendMsgs) {
        if (shareSendMsgs == null || shareSendMsgs.size() <= 0) {
            return null;
        }
        Comparator<SendMessageItem> sortTime = new Comparator<SendMessageItem>() {

            @Override
            public int compare(SendMessageItem lhs, SendMessageItem rhs) {
                // Every item needs a non-null sendTime, or compareTo throws while sorting.
                return lhs.sendTime.compareTo(rhs.sendTime);
            }

        };
        // Collections.sort reorders the caller's list in place, and the same list object is
        // returned, so the caller's list stays sorted afterwards.
        Collections.sort(shareSendMsgs, sortTime);
        return shareSendMsgs;
    }

    /**
     * 转发单条消息时弹出确认对话框
     *
     * @param g Group
     */
    public static void showSingleMsgDialog(final Group g, final Activity mActivity) {
        String confirmShareMsgToGroup = "";
        // groupName must be non-null here. A group with exactly this name is shown with the
        // localized file-transfer-assistant label after a space, instead of its raw name.
        if (g.groupName.equals("文件传输助手")) {
            confirmShareMsgToGroup = mActivity.getResources().getString(R.string.confirm_sharing_to)
                    + " " + mActivity.getResources().getString(R.string.file_transfer_assistant);
        } else {
            confirmShareMsgToGroup = mActivity.getResources().getString(R.string.confirm_sharing_to) + g.groupName;
        }
        // While a relay dialog is already visible, this branch is empty and the request is
        // dropped.
        if (myDialogRelay != null && myDialogRelay.isShowing()) {
            // 对话框已在显示
        } else {
            // The cancel button gets no listener; only confirm starts the forward.
            myDialogRelay = (MyDialogRelay) DialogFactory.showMyDialogRelay(mActivity,
                    g,
                    "", g.paticipant, -1,
                    null,
                    confirmShareMsgToGroup,
                    mActivity.getString(com.lanretia.sdk.R.string.cancel),
                    null,
                    mActivity.getString(com.lanretia.sdk.R.string.confirm),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View button) {
                            if (mActivity != null) {
                                // Forwards the activity's current intent, so the forward payload
                                // must already be stored in it.
                                Intent it = mActivity.getIntent();
                                ActivityIntentTools.forwardToShare(mActivity, it, g, g.isPublicAccount());
                            }
                        }
                    });
        }
    }

    /**
     * 转发合并消息时弹出确认对话框，弹出时返回true
     *
     * @param g Group
     */
    public static boolean showMergeMsgDialog(final Group g, final Activity mActivity) {
        boolean result = false;
        // The merged dialog applies only when the intent carries no single "ShareMsg" and does
        // carry a "ShareMergeMsgs" list.
        SendMessageItem shareSendMsg = (SendMessageItem) mActivity.getIntent().getSerializableExtra("ShareMsg");
        final List<SendMessageItem> shareSendMsgs = (List<SendMessageItem>) mActivity.getIntent().getSerializableExtra("ShareMergeMsgs");
        String shareGroupName = mActivity.getIntent().getStringExtra("ShareMergeMsgGroupName");
        // A missing type defaults to 1, which gives a title pairing the shared chat's name with
        // the current user's name; any other type uses the chat name alone.
        int shareGroupType = mActivity.getIntent().getIntExtra("shareMergeMsgGroupType", 1);
        final boolean isPublicAcc = mActivity.getIntent().getBooleanExtra("isPublicAcc", false);
        if (shareSendMsg == null && shareSendMsgs != null) {
            String title;
            if (shareGroupType == 1) {
                title = shareGroupName + "和" + Me.get().name + "的聊天记录";
            } else {
                title = shareGroupName + "的聊天记录";
            }
            String content = clearUpContent(shareSendMsgs, isPublicAcc);
            if (myDialogBtnNormal != null && myDialogBtnNormal.isShowing()) {
                // 对话框已在显示
            } else {
                // The cancel listener has an empty body; the forward button passes the activity's
                // intent, the group and the public-account flag to forwardToShare.
                myDialogBtnNormal = (MyDialogBtnNormal) DialogFactory.showMergeMsgDialog(mActivity,
                        title,
                        content,
                        4,
                        "取消",
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View button) {

                            }
                        },
                        "转发",
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View button) {
                                Intent it = mActivity.getIntent();
                                ActivityIntentTools.forwardToShare(mActivity, it, g, isPublicAcc);
                            }
                        });
                // Set only when a new dialog was created here. The method returns false when this
                // is not a merged share or when a merged dialog is already showing.
                result = true;
            }
        }
        return result;
    }


}
