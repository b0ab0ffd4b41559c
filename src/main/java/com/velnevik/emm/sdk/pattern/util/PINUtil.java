package com.velnevik.emm.sdk.pattern.util;

/**
 * Character-class checks of the complex lock password rules.
 */
public class PINUtil {

    /** Whether the password holds a digit. */
    public static boolean isHasNumber(String pwd) {
        for (int i = 0; i < pwd.length(); i++) {
            if (Character.isDigit(pwd.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the password holds a letter a-z or A-Z. */
    public static boolean isHasAlpha(String pwd) {
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                return true;
            }
        }
        return false;
    }

    /** Whether the password holds a special character, i.e. one neither a letter nor a digit. */
    public static boolean isHasSpecial(String pwd) {
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (!Character.isLetterOrDigit(c) && !Character.isWhitespace(c)) {
                return true;
            }
        }
        return false;
    }
}
