/*
 * String helpers for the encryption and JNI code: splitting and joining on separators, ';' and '='
 * map text, head and tail cuts, conversion to and from two-bytes-per-char buffers, and an
 * uppercase MD5 hex digest. to_map and to_str(Map) form the text codec that LVWebAuthUtil reads
 * after HStrTransUtil.dec. encry_map_ss joins a map with the two long separator constants and
 * encrypts it with HStrTransUtil.enc. The byte-buffer pair packs chars through BSCommonUtil and
 * assumes exactly two bytes per char.
 */
package com.seldarex.JBlowSnow;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HStringUtil {

    /**
     * Multi-char separators for encry_map_ss; to_map splits only on ';' and '=', so text joined
     * with these is not read back by to_map.
     */
    public static String HSTR_MAP_ARC_SEP_NODE = "[@!^#{}#^!@]";
    public static String HSTR_MAP_ARC_SEP_KV = "(|'%$~~$%'|)";

    public static String encry_map_ss(Map<String, String> map_ss) {
        return encry_map_ss(map_ss, "CHANGE_ME");
    }

    /**
     * Returns what HFile.write_to_file returns; main treats 0 as success.
     */
    static public int encry_map_ss_to_file(Map<String, String> map_ss, String str_file) {
        String str_ret = encry_map_ss(map_ss);

        return HFile.write_to_file(str_file, str_ret);
    }

    public static String encry_map_ss(Map<String, String> map_ss, String str_password) {
        String str_ret = to_str(map_ss, HSTR_MAP_ARC_SEP_NODE, HSTR_MAP_ARC_SEP_KV);
        return HStrTransUtil.enc(str_ret, str_password);
    }

    /**
     * Clears both outputs, then splits at the first c_sep only: with '=', "a=b=c" gives key a and
     * value b=c, "=b" gives only value b, "a=" only key a, and text with no separator leaves both
     * empty.
     */
    public static void get_kv(String str, StringHolder str_key, StringHolder str_value, char c_sep) {
        str_key.value = "";
        str_value.value = "";


        int index = str.indexOf(c_sep);

        if (index >= 0) {
            if (index == 0) {
                str_value.value = str.substring(1);
            } else if (index == str.length() - 1) {
                str_key.value = str.substring(0, index);
            } else {
                str_key.value = str.substring(0, index);
                str_value.value = str.substring(index + 1);
            }
        }
    }

    /**
     * Joins non-empty items with c_sep and skips empty ones, so no leading or doubled separator
     * appears: ["", "1", "", "2"] with ':' gives "1:2".
     */
    public static String to_str(ArrayList<String> vts, char c_sep) {
        String str_ret = new String();

        for (int i = 0; i < vts.size(); i++) {
            String str_tmp = vts.get(i);
            if (str_tmp.length() != 0) {
                if (str_ret.length() != 0) {
                    str_ret += c_sep;
                }
                str_ret += str_tmp;
            }
        }

        return str_ret;
    }


    /**
     * Splits on every c_sep and drops empty pieces, so leading, trailing and repeated separators
     * vanish: "123;456;;;" gives [123, 456] and ";;" gives an empty list.
     */
    public static ArrayList<String> to_vt_str(String str, char c_sep) {
        ArrayList<String> vt = new ArrayList<String>();

        if (str.length() == 0) {
            return vt;
        }
        String str_tmp = new String();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c_sep) {
                if (str_tmp.length() > 0) {
                    vt.add(str_tmp);
                }
                str_tmp = "";
            } else {
                str_tmp += str.charAt(i);
            }
        }
        if (str_tmp.length() > 0) {
            vt.add(str_tmp);
        }

        return vt;
    }


    /**
     * Each ';' piece goes through get_kv; a later duplicate key overwrites an earlier one, and a
     * piece without '=' stores an empty key with an empty value.
     */
    public static Map<String, String> to_map(String str) {
        Map<String, String> map_ss = new HashMap<String, String>();

        ArrayList<String> vt_kvs = HStringUtil.to_vt_str(str, ';');
        for (int i = 0; i < vt_kvs.size(); i++) {
            StringHolder str_key = new StringHolder();
            StringHolder str_value = new StringHolder();
            HStringUtil.get_kv(vt_kvs.get(i), str_key, str_value, '=');
            map_ss.put(str_key.value, str_value.value);
        }

        return map_ss;
    }


    public static String to_str(Map<String, String> map_ss) {
        return to_str(map_ss, ";", "=");
    }


    /**
     * Entries come out in the map's own iteration order, and an empty map gives an empty string.
     * Keys and values must not contain either separator, or to_map will split them differently.
     */
    public static String to_str(Map<String, String> map_ss, String str_sep_kvs, String str_sep_inkv) {
        String str_ret = new String();

        for (Map.Entry<String, String> entry : map_ss.entrySet()) {
            if (str_ret.length() != 0) {
                str_ret += str_sep_kvs;
            }
            str_ret += entry.getKey();
            str_ret += str_sep_inkv;
            str_ret += entry.getValue();
        }

        return str_ret;
    }


    /**
     * Packs each char through BSCommonUtil.p_char_to_packet and reports two bytes per char, plus
     * two zero bytes when b_append_zero is set: "ab" gives 4, or 6 with the terminator. The caller
     * sizes p_buf for that, as HStrTransUtil.enc does with length*2+10. An empty string writes
     * nothing and returns 0 unless the terminator is asked for.
     */
    public static int to_memory(String str, byte[] p_buf, boolean b_append_zero) {
        int i_ret = 0;

        if (str.length() != 0) {
            int i_new_index = 0;
            for (int j = 0; j < str.length(); j++) {
                char c = str.charAt(j);
                i_new_index = BSCommonUtil.p_char_to_packet(p_buf, i_new_index, c);
            }

            if (b_append_zero) {
                p_buf[i_new_index++] = 0;
                p_buf[i_new_index++] = 0;
                return str.length() * 2 + 2;
            } else {
                return str.length() * 2;
            }
        } else
        {
            if (b_append_zero) {
                p_buf[0] = 0;
                p_buf[1] = 0;
                return 2;
            }
        }

        return i_ret;
    }


    /**
     * Reads one char per two bytes through BSCommonUtil.byteArrayTochar; i_len is the byte count
     * from to_memory or from the decoder.
     */
    public static String from_memory(byte[] vt_byte, int i_len) {
        String str_ret = new String();
        for (int i = 0; i < i_len; ) {
            char c = BSCommonUtil.byteArrayTochar(vt_byte, i);
            i += 2;

            str_ret += c;
        }

        return str_ret;
    }

    /**
     * Only truncates; a shorter string comes back unchanged, never padded.
     */
    public static String resize(String str, int i_new_len) {
        return get_first(str, i_new_len);
    }

    /**
     * Returns the last i_len chars: "123456" with 2 gives "56"; zero or negative i_len gives
     * empty, and i_len at or over the length gives the whole string.
     */
    public static String get_last(String str, int i_len) {
        String str_ret = new String();

        if (i_len <= 0) {
        } else if (i_len < str.length()) {
            str_ret = str.substring(str.length() - i_len);
        } else {
            str_ret = str;
        }

        return str_ret;
    }


    /**
     * Same bounds as get_last, taken from the front: "123456" with 2 gives "12".
     */
    public static String get_first(String str, int i_len) {
        String str_ret = new String();
        if (i_len <= 0) {
        } else if (i_len < str.length()) {
            str_ret = str.substring(0, i_len);
        } else {
            str_ret = str;
        }

        return str_ret;
    }

    /**
     * Drops the last i_cut chars: "123456" with 2 gives "1234"; i_cut at or beyond the length
     * gives empty, and zero or negative leaves the string whole. HStrTransUtil.dec calls it with
     * 32 to strip the checksum.
     */
    public static String get_cut_last(String str, int i_cut) {
        String str_ret = new String();
        if (i_cut <= 0) {
            str_ret = str;
        } else if (i_cut >= str.length()) {
        } else {
            str_ret = str.substring(0, str.length() - i_cut);
        }

        return str_ret;
    }

    /**
     * Mirror of get_cut_last from the front: "123456" with 2 gives "3456".
     */
    public static String get_cut_first(String str, int i_cut) {
        String str_ret = new String();
        if (i_cut <= 0) {
            str_ret = str;
        } else if (i_cut >= str.length()) {
        } else {
            str_ret = str.substring(i_cut);
        }

        return str_ret;
    }

    /**
     * Hashes the UTF-16 little-endian bytes without a byte-order mark rather than UTF-8, so only a
     * peer hashing the same encoding gets the same digest. The result is 32 uppercase hex chars,
     * two per digest byte.
     */
    public static String get_md5_std_format(String str) {
        String s = "";
        byte[] bytes;
        try {
            bytes = str.getBytes("UnicodeLittleUnmarked");
        } catch (UnsupportedEncodingException e) {
            // Returns an empty string if the charset is not available.
            return s;
        }
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        String hex = null;
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            md.update(bytes);
            byte digest[] = md.digest();
            char[] enstr = new char[2 << 4];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = digest[i];
                // byte0 is sign-extended to int, but the mask after the shift keeps only the high
                // nibble, so negative bytes still map to digits 8 to F.
                enstr[k++] = hexDigits[byte0 >>> 4 & 0xf];
                enstr[k++] = hexDigits[byte0 & 0xf];
            }
            hex = new String(enstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        s = hex.toString();
        return s;
    }


    /**
     * Self-test printing ok or err for each helper case.
     */
    public static void main(String[] args) {
        System.out.println("========================");
        {
            String str_test_md5 = "test";
            if (get_md5_std_format(str_test_md5).equals("C8059E2EC7419F590E79D7F1B774BFE6")) {
                System.out.println("ok");
            } else {
                System.out.println("err");
            }
        }

        {
            String str_tmp = "123456";
            if (get_cut_last(str_tmp, 2).equals("1234")) {
                System.out.println("ok");
            } else {
                System.out.println("err");
            }

            if (get_cut_first("123456", 2).equals("3456")) {
                System.out.println("ok");
            } else {
                System.out.println("err");
            }

            if (get_last("123456", 2).equals("56")) {
                System.out.println("ok");
            } else {
                System.out.println("err");
            }

            if (get_first("123456", 2).equals("12")) {
                System.out.println("ok");
            } else {
                System.out.println("err");
            }

            if (resize("123456", 2).equals("12")) {
                System.out.println("ok");
            } else {
                System.out.println("err");
            }
        }

        {
            ArrayList<String> vts = to_vt_str("123;456;;;", ';');
            if (to_str(vts, ':').equals("123:456")) {
                System.out.println("ok");
            } else {
                System.out.println("err");
            }
            if (to_str(to_vt_str("123", ';'), ':').equals("123")) {
                System.out.println("ok");
            } else {
                System.out.println("err");
            }
        }

        {
            String str_tmp = "xyz=123;test=abc";
            Map<String, String> mapss = to_map(str_tmp);
            String str_compare = to_str(mapss);
            if (str_compare.equals(str_tmp)) {
                System.out.println("ok");
            } else {
                System.out.println("err");
            }
        }

        {

            Map<String, String> map_ss_en = new HashMap<String, String>();
            map_ss_en.put("AgentID", "xxxx");
            map_ss_en.put("ApplyID", "xxxx");
            map_ss_en.put("iApprovalResult", "1");
            map_ss_en.put("Desc", "xxxx");
            map_ss_en.put("iInfo1", "1");
            map_ss_en.put("iInfo2", "2");
            map_ss_en.put("iInfo3", "8");
            map_ss_en.put("strInfo1", "xx");
            map_ss_en.put("strInfo2", "xx");
            map_ss_en.put("strInfo3", "xx");
            int ret = encry_map_ss_to_file(map_ss_en, "f:\\enout.txt");
            if (ret == 0) {
                System.out.println("ok");
            } else {
                System.out.println("err");
            }

        }


        System.out.println("========================");
    }
}
