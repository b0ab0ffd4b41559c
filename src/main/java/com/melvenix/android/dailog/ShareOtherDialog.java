package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.TextUtils;

import com.melvenix.android.domain.MediaMessage;
import java.util.List;

/**
 * Shares a page or a picture to another app through the system's share sheet. shareWay names the
 * preferred way ("moments", "wechat" ...), which titles the sheet; the SMS app can be left out.
 */
public class ShareOtherDialog {

    private final Context context;
    private boolean hideSMS;
    private String way;

    public ShareOtherDialog(Context context) {
        this.context = context;
    }

    public void setHideSMS(boolean hideSMS) {
        this.hideSMS = hideSMS;
    }

    public void shareWay(String way) {
        this.way = way;
    }

    public void initShareDetails(MediaMessage media) {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (media.shareType == 2 && media.bitmap != null) {
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), media.bitmap, media.shareTitle, null);
            send.setType("image/*");
            if (path != null) {
                send.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            }
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, media.shareTitle);
            String text = media.shareContent == null ? "" : media.shareContent;
            if (!TextUtils.isEmpty(media.shareUrl)) {
                text = text.isEmpty() ? media.shareUrl : text + " " + media.shareUrl;
            }
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        Intent chooser = Intent.createChooser(send, way == null ? media.shareTitle : way);
        if (hideSMS) {
            String sms = Telephony.Sms.getDefaultSmsPackage(context);
            if (sms != null) {
                Intent probe = new Intent(send).setPackage(sms);
                List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(probe, 0);
                ComponentName[] excluded = new ComponentName[found.size()];
                for (int i = 0; i < excluded.length; i++) {
                    excluded[i] = new ComponentName(sms, found.get(i).activityInfo.name);
                }
                chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded);
            }
        }
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** An entry of the share sheet: the way's name and its icon. */
    public static class ShareItem {
        public String name;
        public int iconRes;
    }
}
