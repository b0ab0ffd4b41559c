package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.domain.KdDirInfo;
import com.melvenix.android.domain.KdDirOrFile;
import com.melvenix.android.domain.KdDocInfos;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档服务的文件列表：data.list 中每项是文件夹（boxId、boxName、updateTime）或文件（fileId、fileName、
 * fileExt、length、time、ownerName、encrypted、isFolder）；data.more 表示还有下一页
 */
public class MyFileResponse extends Response {

    public List<KdDirOrFile> dirOrFiles = new ArrayList<KdDirOrFile>();
    public boolean more;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        if (list == null) {
            return;
        }
        more = data.optBoolean("more");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            KdDirOrFile item = new KdDirOrFile();
            if (o.has("boxName")) {
                item.dirInfo = new KdDirInfo();
                item.dirInfo.boxId = getString(o, "boxId");
                item.dirInfo.boxName = getString(o, "boxName");
                item.dirInfo.updateTime = getString(o, "updateTime");
            } else {
                KdDocInfos f = new KdDocInfos();
                f.fileID = getString(o, "fileId");
                f.fileName = getString(o, "fileName");
                f.fileExt = getString(o, "fileExt");
                f.length = o.optLong("length");
                f.time = getString(o, "time");
                f.ownerName = getString(o, "ownerName");
                f.encrypted = o.optBoolean("encrypted");
                f.isConcration = o.optBoolean("isFolder");
                f.groupId = getString(o, "threadId");
                f.msgId = getString(o, "messageId");
                item.fileInfo = f;
            }
            dirOrFiles.add(item);
        }
    }
}
