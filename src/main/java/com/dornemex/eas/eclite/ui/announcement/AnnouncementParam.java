package com.dornemex.eas.eclite.ui.announcement;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the announcement screens are opened with: the group, whether the user manages it (only a
 * manager publishes), and the announcement picked in the list.
 */
public class AnnouncementParam implements Parcelable {

    private String groupId;
    private boolean groupManager;
    private String noticeId;

    public AnnouncementParam() {
    }

    protected AnnouncementParam(Parcel in) {
        groupId = in.readString();
        groupManager = in.readByte() != 0;
        noticeId = in.readString();
    }

    public static final Creator<AnnouncementParam> CREATOR = new Creator<AnnouncementParam>() {
        @Override
        public AnnouncementParam createFromParcel(Parcel in) {
            return new AnnouncementParam(in);
        }

        @Override
        public AnnouncementParam[] newArray(int size) {
            return new AnnouncementParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeByte((byte) (groupManager ? 1 : 0));
        dest.writeString(noticeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isGroupManager() {
        return groupManager;
    }

    public void setGroupManager(boolean groupManager) {
        this.groupManager = groupManager;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
}
