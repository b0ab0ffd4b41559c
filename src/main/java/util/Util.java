package util;

import java.util.Locale;

/** File helpers. */
public class Util {

    private static final String[] PICTURE_EXTS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    /** Whether the path names a picture, by its extension. */
    public static boolean isPicture(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase(Locale.ROOT);
        for (String ext : PICTURE_EXTS) {
            if (p.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
