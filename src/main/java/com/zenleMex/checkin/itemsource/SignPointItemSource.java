package com.zenleMex.checkin.itemsource;

import com.zenleMex.checkin.domain.SignPointInfo;

/**
 * A check point row of an attendance group.
 */
public class SignPointItemSource extends BaseRecyclerSource {

    public static final int ITEM_TYPE = 3;
    private final SignPointInfo signPointInfo;

    public SignPointItemSource(SignPointInfo signPointInfo) {
        this.signPointInfo = signPointInfo;
    }

    public SignPointInfo getSignPointInfo() {
        return signPointInfo;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
