package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 收藏/取消收藏同事（flag 1 收藏，0 取消）
 */
public class FavoriteRequest extends Request {

    private String userId;
    private int flag;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/favorite.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("userId", userId).p("flag", flag).get();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
