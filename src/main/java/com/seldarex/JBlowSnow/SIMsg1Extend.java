/*
 * Plain holder for an action byte, a call id and an app id.
 */
package com.seldarex.JBlowSnow;

public class SIMsg1Extend {
    public byte c_action;//行为动作
    public String str_call_id;//会话id
    public String str_app_id;//appid--（可能是一个包含层次对应目录的字符串）
}
