package com.melvenix.android.packet;

/**
 * 取服务器上本人的签到提醒（data为提醒列表）。
 */
public class HttpClientCheckinNewRemindPacket extends CheckinGetPacket {
}
