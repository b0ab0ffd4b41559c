package ch.boye.httpclientandroidlib.util;

/**
 * Stand-in for httpclientandroidlib's TextUtils (ch.boye), which no registry serves: hands on to
 * Apache httpcore's TextUtils. Only the members the app calls.
 */
public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return org.apache.http.util.TextUtils.isEmpty(s);
    }
}
