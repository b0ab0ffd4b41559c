package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 在服务端检索用户各会话里的消息：type 4 文字消息，5 文件，6 公共号消息；按页取，一页 count 条
 */
public class SearchMessageRequest extends Request {

    private String word;
    private int type;
    private int page;
    private int count;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/searchMsg.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("word", word).p("type", String.valueOf(type)).p("page", String.valueOf(page))
                .p("count", String.valueOf(count)).get();
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
