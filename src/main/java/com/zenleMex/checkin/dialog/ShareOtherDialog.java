package com.zenleMex.checkin.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;

import com.zenleMex.checkin.domain.MediaMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel of check-in: lists the channels left visible (QQ, Weibo, SMS, WeChat, message,
 * WeChat moments, tribe) and hands the picked one to the app's share sheet with the media.
 */
public class ShareOtherDialog {

    private static final String[] CHANNELS = {"QQ", "微博", "短信", "微信", "消息", "朋友圈", "部落"};
    private final Context context;
    private final boolean[] hidden = new boolean[CHANNELS.length];
    private String title;

    public ShareOtherDialog(Context context) {
        this.context = context;
    }

    public void initShareTitle(String title) {
        this.title = title;
    }

    public void initShareTitle(int resId) {
        this.title = context.getString(resId);
    }

    public void setHideQQ(boolean hide) { hidden[0] = hide; }

    public void setHideWB(boolean hide) { hidden[1] = hide; }

    public void setHideSMS(boolean hide) { hidden[2] = hide; }

    public void setHideWX(boolean hide) { hidden[3] = hide; }

    public void setHideMSG(boolean hide) { hidden[4] = hide; }

    public void setHideWxCircle(boolean hide) { hidden[5] = hide; }

    public void setHideBL(boolean hide) { hidden[6] = hide; }

    /** Shows the visible channels; the picked one shares the media. */
    public void initShareDetails(final MediaMessage media) {
        final List<Integer> shown = new ArrayList<Integer>();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < CHANNELS.length; i++) {
            if (!hidden[i]) {
                shown.add(i);
                names.add(CHANNELS[i]);
            }
        }
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(shown.get(which), media);
                    }
                }).show();
    }

    private void share(int channel, MediaMessage media) {
        com.melvenix.android.domain.MediaMessage m = new com.melvenix.android.domain.MediaMessage();
        m.shareType = media.shareType;
        m.shareTitle = media.shareTitle;
        m.shareContent = media.shareContent;
        m.shareUrl = media.shareUrl;
        m.shareIconUrl = media.shareIconUrl;
        m.bitmap = media.bitmap != null || media.thumbData == null ? media.bitmap
                : BitmapFactory.decodeByteArray(media.thumbData, 0, media.thumbData.length);
        com.melvenix.android.dailog.ShareOtherDialog sheet = new com.melvenix.android.dailog.ShareOtherDialog(context);
        sheet.setHideSMS(hidden[2]);
        sheet.shareWay(CHANNELS[channel]);
        sheet.initShareDetails(m);
    }
}
