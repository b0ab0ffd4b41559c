package emm.leagsoft.com.antivirus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the leagsoft antivirus SDK's settings store (emm.leagsoft.com.antivirus, on no
 * registry). Keeps the scan settings the security policy hands over: scan on app install, scan on
 * first login, regular scan, and how results are uploaded.
 */
public class AntivirusDataUtil {

    private static final String FILE = "leagsoft_antivirus";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveInstallScan(Context context, String value) {
        prefs(context).edit().putString("install_scan", value).apply();
    }

    public static void saveLoginScan(Context context, String value) {
        prefs(context).edit().putString("login_scan", value).apply();
    }

    public static void saveRegularScan(Context context, String value) {
        prefs(context).edit().putString("regular_scan", value).apply();
    }

    public static void saveUploadWay(Context context, String value) {
        prefs(context).edit().putString("upload_way", value).apply();
    }
}
