/*
 * Turns a string into a checksummed cipher text and back. enc takes the string's
 * two-bytes-per-char form, runs it through EncAlgRC4 keyed by the password, passes the bytes to
 * HBsSamYi.en, and appends the 32-char MD5 hex of that body. dec checks and strips that suffix,
 * hands the rest to HBsSamYi.de, and reruns the same RC4 setup and crypt to get the text back.
 * Both use mstr_def_pass when the password is empty and cap the key at mi_max_pass_len chars.
 */
package com.seldarex.JBlowSnow;

public class HStrTransUtil {

    static String mstr_def_pass = "LvX@1oOV";
    static int mi_max_pass_len = 28;

    static String enc(String str_org, String str_pass) {

        String str_res = new String();

        if (str_org.length() == 0) {
            return str_res;
        }

        if (str_pass.length() == 0) {
            str_pass = mstr_def_pass;
        }
        // Only the first 28 chars of a longer password key the cipher, so passwords sharing those
        // chars encrypt alike; dec cuts the same way through resize.
        String str_key = str_pass.length() > mi_max_pass_len
                ? str_pass.substring(0, mi_max_pass_len) : str_pass;

        EncAlgRC4 rc4 = new EncAlgRC4();
        rc4.EARC4Setup(str_key);

        // to_memory writes two bytes per char, so length*2 fits with room to spare; empty input
        // already returned above.
        byte[] p_buf = new byte[str_org.length() * 2 + 10];
        int i_buf_len;
        i_buf_len = HStringUtil.to_memory(str_org, p_buf, false);
        rc4.EARC4Crypt(p_buf, i_buf_len);

        HBsSamYi bs = new HBsSamYi();
        String str_body = bs.en(p_buf, i_buf_len);

        str_body += HStringUtil.get_md5_std_format(str_body);
        return str_body;
    }

    static String dec(String _str_org, String str_pass) {
        String str_res = new String();
        // Input of 32 chars or fewer cannot hold both a body and the checksum, so it yields an
        // empty string; a 40-char input splits into an 8-char body and a 32-char checksum.
        if (_str_org.length() <= 32) {
            return str_res;
        }

        String str_org = HStringUtil.get_cut_last(_str_org, 32);
        String str_md5 = HStringUtil.get_last(_str_org, 32);
        // A checksum mismatch returns empty, which LVWebAuthUtil treats as failure.
        if (!HStringUtil.get_md5_std_format(str_org).equals(str_md5)) {
            return str_res;
        }
        if (str_pass.length() == 0) {
            str_pass = mstr_def_pass;
        }
        String str_key = str_pass.length() > mi_max_pass_len
                ? HStringUtil.resize(str_pass, mi_max_pass_len) : str_pass;

        HBsSamYi bs = new HBsSamYi();
        byte[] vt_out = new byte[str_org.length() + 100];
        IntegerHolder i_out_len = new IntegerHolder();
        bs.de(str_org, vt_out, i_out_len);
        EncAlgRC4 rc4 = new EncAlgRC4();
        rc4.EARC4Setup(str_key);
        rc4.EARC4Crypt(vt_out, i_out_len.value);
        str_res = HStringUtil.from_memory(vt_out, i_out_len.value);

        return str_res;
    }


    /**
     * Round-trip check over 10000 random strings; prints ok only if every one decodes back
     * exactly.
     */
    public static void main(String[] args) {

        int i_max_test = 10000;
        int i_ok_count = 0;

        for (int i = 0; i < i_max_test; i++) {
            String str_org = BSCommonUtil.make_rand_str();
            String str_pass = "northwind";
            String str_enc = enc(str_org, str_pass);
            String str_org2 = dec(str_enc, str_pass);
            if (str_org.equals(str_org2)) {
                i_ok_count++;
            }
        }

        if (i_ok_count == i_max_test) {
            System.out.println("ok");
        } else {
            System.out.println("err");
        }

    }

}
