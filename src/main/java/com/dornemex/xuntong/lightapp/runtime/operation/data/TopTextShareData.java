package com.dornemex.xuntong.lightapp.runtime.operation.data;

/** 工作台顶部文字的分享内容：text[0] 人名，text[1] 分享的话；shareType 分享方式。 */
public class TopTextShareData {
    public String[] text;
    public String shareType;
}
