package com.melvenix.android.packet;

/**
 * 取团队的签到设置（异常反馈、外勤审核是否开启）。
 */
public class HttpClientCheckinStatePacket extends CheckinGetPacket {
}
