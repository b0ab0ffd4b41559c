package com.lanretia.base.util.rom;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor system (ROM) the device runs, from the vendors' system properties.
 */
public class RomUtils {

    /** Property of each vendor system that holds its version, and the system's name. */
    private static final String[][] ROMS = {
            {"ro.build.version.emui", "EMUI"},
            {"ro.miui.ui.version.name", "MIUI"},
            {"ro.build.version.opporom", "ColorOS"},
            {"ro.vivo.os.version", "FuntouchOS"},
            {"ro.smartisan.version", "SmartisanOS"},
            {"ro.rom.version", "360OS"},
    };

    /**
     * The vendor system and its version, e.g. "EMUI EmotionUI_10.0"; Flyme from the display id;
     * "" on a plain Android system.
     */
    public static String getCustomeSystemInfo() {
        for (String[] rom : ROMS) {
            String version = getSystemProperty(rom[0]);
            if (!TextUtils.isEmpty(version)) {
                return rom[1] + " " + version;
            }
        }
        String display = getSystemProperty("ro.build.display.id");
        if (!TextUtils.isEmpty(display) && display.toLowerCase().contains("flyme")) {
            return display;
        }
        return "";
    }

    /** A system property, "" when it is not set or can't be read. */
    public static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
