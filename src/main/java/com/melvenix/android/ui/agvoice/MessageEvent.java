package com.melvenix.android.ui.agvoice;

/**
 * A file share-play message of the voice meeting (posted on BusProvider): a member (account, a
 * person id) started playing a file through WPS for the others, or ended it.
 */
public class MessageEvent {

    public static final int SHARE_FILE = 1;
    public static final int FINISH_SHARE = 2;

    private final String account;
    private final int type;

    public MessageEvent(String account, int type) {
        this.account = account;
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public boolean isShareFileMsg() {
        return type == SHARE_FILE;
    }

    public boolean isFinishShare() {
        return type == FINISH_SHARE;
    }
}
