package com.lanretia.base.util;

/**
 * Switches of the SDK's behaviour that the app sets at start.
 */
public class ViewControlUtil {
    /** The app ships the server's certificate (KeyPinStore) and pins to it. */
    public static boolean hasCertFile = false;
    /** With a pinned certificate, the certificate's CN must name the host. */
    public static boolean needCheckHost = true;
    /** Apps from the store install into the virtual space. */
    public static boolean installInVP = false;
    /** The Guoxin lock screens are shown. */
    public static boolean showGuoxinLock = false;
}
