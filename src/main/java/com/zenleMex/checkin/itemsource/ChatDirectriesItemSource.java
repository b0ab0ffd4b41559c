package com.zenleMex.checkin.itemsource;

import com.zenleMex.checkin.domain.KdFileInfo;

/**
 * A row of a conversation's file folders (ChatDirectryItemHolder).
 */
public class ChatDirectriesItemSource extends BaseRecyclerSource {

    public static final int ITEM_TYPE = 4;

    private final KdFileInfo mInfos;

    public ChatDirectriesItemSource(KdFileInfo infos) {
        mInfos = infos;
    }

    public KdFileInfo getItemInfos() {
        return mInfos;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
