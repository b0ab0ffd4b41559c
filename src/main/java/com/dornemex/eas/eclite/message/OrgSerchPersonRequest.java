package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 在本企业通讯录中搜人：按名字，或按号码中的数字；结果从 begin 起分页
 */
public class OrgSerchPersonRequest extends Request {

    private String word;
    private int begin;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/searchPerson.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("word", word).p("begin", begin).get();
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }
}
