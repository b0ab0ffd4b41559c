/*
 * Recovers a key/value map from an encrypted parameter string. HStrTransUtil.dec checks and
 * decrypts the string with the password, and HStringUtil.to_map splits the plain text on ';' and
 * '='. Every failure returns an empty map rather than null.
 */
package com.seldarex.JBlowSnow;

import java.util.HashMap;
import java.util.Map;

public class LVWebAuthUtil {


    public static Map<String, String> getInfoFromURL(String str_value, String str_pass) {
        Map<String, String> map_ss = new HashMap<String, String>();

        if (str_value.length() == 0) {
            return map_ss;
        }
        // Unlike dec, this refuses an empty password instead of falling back to the default key.
        if (str_pass.length() == 0) {
            return map_ss;
        }

        String str_dec = HStrTransUtil.dec(str_value, str_pass);
        if (str_dec.length() == 0) {
            return map_ss;
        }

        map_ss = HStringUtil.to_map(str_dec);

        return map_ss;
    }

    public static void main(String[] args) {
        String str_encry = "0YLKWLIJKDAUWNRBKSUKD5PFBN87QCQLDFESWHRTNGVGO66JRJ8FCUAFSENRLUZTQ6AP8DH9BWFFF7O7OKI6XMV8JQV6DZYHAGBZPBHE0UYLORPPRKDMLGYVP6UUAW785QKNM0KMK529C07F653C0E15D98A7DBB0089B9FD09C";
        String str_pass = "northwind";
        Map<String, String> mapss = getInfoFromURL(str_encry, str_pass);

        String str_ip;
        String str_agentid;
        String str_time;
        // get returns null for any key the decoded text lacks.
        str_ip = mapss.get("ip");
        System.out.println(str_ip);
        str_agentid = mapss.get("agentid");
        System.out.println(str_agentid);
        str_time = mapss.get("time");
        System.out.println(str_time);


    }

}
