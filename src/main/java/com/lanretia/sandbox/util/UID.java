package com.lanretia.sandbox.util;

import java.security.SecureRandom;

/**
 * A random identifier; toString gives it as 32 hex digits.
 */
public class UID {
    private final byte[] bytes = new byte[16];

    public UID() {
        new SecureRandom().nextBytes(bytes);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
