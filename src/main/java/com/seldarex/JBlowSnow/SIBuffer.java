/*
 * Carries a named input buffer with a timeout and an encryption-type char, which default to 30000
 * ms and char value 1, plus an output buffer slot that starts null.
 */
package com.seldarex.JBlowSnow;

import java.util.Arrays;

public class SIBuffer {

    public String mstr_name;
    public byte[] mp_buff_in;
    public int mi_timeout_millsec;
    public char muc_enc_type;
    public byte[] buff_out;

    public SIBuffer() {
        mstr_name = "";
        mp_buff_in = null;
        mi_timeout_millsec = 30000;
        muc_enc_type = '\1';
        buff_out = null;
    }

    public SIBuffer(String str_name, byte[] buff) {
        mstr_name = str_name;
        mp_buff_in = buff;

        mi_timeout_millsec = 30000;
        muc_enc_type = '\1';
        buff_out = null;
    }

    /**
     * Compares only the name and the input bytes, by content; timeout, encryption type and
     * buff_out are ignored.
     */
    public boolean is_euqal(SIBuffer rhs) {
        if (!(mstr_name.equals(rhs.mstr_name) && Arrays.equals(mp_buff_in, rhs.mp_buff_in))) {
            return false;
        }
        return true;
    }

}
