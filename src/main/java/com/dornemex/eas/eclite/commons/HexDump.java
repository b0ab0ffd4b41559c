package com.dornemex.eas.eclite.commons;

/**
 * 字节的十六进制显示（调试用）：每行16字节，行首为偏移
 */
public final class HexDump {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private HexDump() {
    }

    public static String dumpHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i % 16 == 0) {
                if (i > 0) {
                    sb.append('\n');
                }
                sb.append(String.format("%08X:", i));
            }
            sb.append(' ').append(HEX[(bytes[i] >> 4) & 0xF]).append(HEX[bytes[i] & 0xF]);
        }
        return sb.toString();
    }
}
