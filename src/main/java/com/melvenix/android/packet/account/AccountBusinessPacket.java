package com.melvenix.android.packet.account;

import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.android.network.FileParameter;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;

/** Account requests of the weibo-style API. */
public class AccountBusinessPacket {

    /** Marks a public account's message (and, for a multi-article message, the chosen item) read. */
    public static HttpClientKDCommonPostPacket pubMsgRead(String pubId, String msgId, int selectItem) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/pubacc/pubmsg/read.json");
        packet.mParams.put("pubId", pubId);
        if (msgId != null) {
            packet.mParams.put("msgId", msgId);
        }
        packet.mParams.put("selectItem", String.valueOf(selectItem));
        return packet;
    }

    /** The person who sent an invitation, by the invitation's token. */
    public static HttpClientKDCommonGetPacket getInviterUserByToken(String token) {
        HttpClientKDCommonGetPacket packet =
                new HttpClientKDCommonGetPacket("/invite/user_by_token.json");
        packet.mParams.put("token", token);
        return packet;
    }

    /** A user's record (with the network's defaultNetworkType), by id. */
    public static HttpClientKDCommonGetPacket showUser(String id) {
        HttpClientKDCommonGetPacket packet =
                new HttpClientKDCommonGetPacket("/users/show.json");
        packet.mParams.put("id", id);
        return packet;
    }

    /** The invite QR code of an inner group: data.url (what the code holds) and data.desc (its caption). */
    public static HttpClientKDCommonPostPacket getInnerGroupQrcode(String groupId) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/qrcode/innergroup.json");
        packet.mParams.put("groupId", groupId);
        return packet;
    }

    /** Whether user_a follows user_b (the answer holds "true" when so). */
    public static HttpClientKDCommonGetPacket existsFriendship(String userA, String userB) {
        HttpClientKDCommonGetPacket packet =
                new HttpClientKDCommonGetPacket("/friendships/exists.json");
        packet.mParams.put("user_a", userA);
        packet.mParams.put("user_b", userB);
        return packet;
    }

    /** The user starts following the user of id. */
    public static HttpClientKDCommonPostPacket createFriendship(String id) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/friendships/create.json");
        packet.mParams.put("id", id);
        return packet;
    }

    /** The user stops following the user of id. */
    public static HttpClientKDCommonPostPacket destroyFriendship(String id) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/friendships/destroy.json");
        packet.mParams.put("id", id);
        return packet;
    }

    /** Changes the user's profile; only the fields given (not empty) are sent. The answer is the user. */
    public static HttpClientKDCommonPostPacket updateProfile(String name, String gender, String description,
                                                             String department, String jobTitle) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/account/update_profile.json");
        String[][] fields = {{"name", name}, {"gender", gender}, {"description", description},
                {"department", department}, {"job_title", jobTitle}};
        for (String[] f : fields) {
            if (f[1] != null && f[1].length() > 0) {
                packet.mParams.put(f[0], f[1]);
            }
        }
        return packet;
    }

    /** Uploads the picture as the user's new avatar. The answer is the user. */
    public static HttpClientKDCommonPostPacket updateProfileImage(FileParameter file) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/account/update_profile_image.json");
        packet.mFiles.add(file);
        return packet;
    }

    /**
     * The persons a file sent in a conversation reached (data: [{personId, userId, name, photoUrl,
     * hasOpened}]), a page of pageSize from pageIndex; read: only those who opened it.
     */
    public static HttpClientKDCommonPostPacket getFileShareAllPersonRequest(String networkId, String threadId, String fileId,
                                                                          String messageId, boolean read, int pageIndex, int pageSize) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/docrest/file/sharepersons");
        packet.mParams.put("networkId", networkId);
        packet.mParams.put("threadId", threadId);
        packet.mParams.put("fileId", fileId);
        packet.mParams.put("messageId", messageId);
        packet.mParams.put("read", String.valueOf(read));
        packet.mParams.put("pageIndex", String.valueOf(pageIndex));
        packet.mParams.put("pageSize", String.valueOf(pageSize));
        return packet;
    }

    /** Where a file of the document service is downloaded to (where DocFileUtil.checkFileExisted finds it). */
    public static String getKdFileTmpPath(KdDocInfos file) {
        return DocFileUtil.DOWNLOAD_PATH + file.fileID + "." + file.fileExt;
    }
}
