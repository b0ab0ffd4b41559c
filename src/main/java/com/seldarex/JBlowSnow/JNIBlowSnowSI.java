/*
 * Bridges Java to a native library through byte-array messages. The static block loads one library
 * by name, and init can load a further one from a file or directory, after which it returns 0
 * without loading again. The message-based call_cpp maps a call name to a numeric type, packs the
 * message and properties into bytes, passes them with a pointer to callbs2, and parses any
 * returned bytes back into the same object. cpp_new uses that path to request a native object by
 * class name and returns its handle.
 */
package com.seldarex.JBlowSnow;

import java.util.HashMap;
import java.util.Map;

public class JNIBlowSnowSI {

    static {
        System.loadLibrary("BlowSnow");
    }

    public static boolean inited = false;

    public static int init(String str_file) {
        if (inited)
        {
            return 0;
        }
        // Result codes: 0 on success or when already loaded, -1 when the path does not exist, -4
        // when the directory lacks the matching library, -2 when loading throws.
        if (!HFile.is_exist(str_file)) {
            return -1;
        }

        String str_dll_file;
        {
            if (HFile.is_file_exist(str_file)) {
                str_dll_file = str_file;
            } else {
                // A directory path gets a library picked by JVM bitness, so "libs" on a 64-bit JVM
                // gives "libs/BlowSnowND64.dll".
                String str_dll_64 = "BlowSnowND64.dll";
                String str_dll_32 = "BlowSnowND32.dll";
                boolean b_jvm_64 = HEnvironment.is_jvm_64();
                if (b_jvm_64) {
                    str_dll_file = str_file + "/" + str_dll_64;
                } else {
                    str_dll_file = str_file + "/" + str_dll_32;
                }
                if (!HFile.is_file_exist(str_dll_file)) {
                    return -4;
                }
            }
        }

        try {
            System.load(str_dll_file);
            inited = true;
        } catch (Throwable e) {
            return -2;
        }
        return 0;
    }

    static SIJNIOutBuffer call_cpp(String str_name, long pointer, SIJNIOutBuffer msg_in) {
        SIJNIOutBuffer out = null;

        byte[] buff_in = msg_in.to_buffer();

        // This overload ignores str_name, always sends type 3, and returns null when the native
        // side returns null.
        byte[] buffer_out = callbs2(pointer, 3, buff_in, buff_in.length);
        if (buffer_out != null) {
            out = new SIJNIOutBuffer();
            out.make_from_packet(buffer_out);
        }
        return out;
    }

    public static SIJNIOutMsg call_cpp(String str_name, long pointer, SIMsg1 msg_in,
                                       Map<String, String> map_property) {
        // Names outside the listed ones keep type -1.
        int i_type = -1;
        if (str_name.equals("new")) {
            i_type = SIJNIMarco.I_JNI_CALL_NEW;
        } else if (str_name.equals(SIJNIMarco.STR_JNI_SI_CLIENT_CALL_CONNECT)
                || str_name.equals(SIJNIMarco.STR_JNI_SI_CLIETN_CALL_DISCONNECT)
                || str_name.equals(SIJNIMarco.STR_JNI_SI_CLIENT_CALL_CALL)
                || str_name.equals(SIJNIMarco.STR_JNI_SI_CLIENT_CALL_CALL_APP)) {
            i_type = SIJNIMarco.I_JNI_CALL_FUN;
        } else if (str_name.equals("delete")) {
            i_type = SIJNIMarco.I_JNI_CALL_DEL;
        }
        if (map_property == null)
        {
            map_property = new HashMap<String, String>();
        }
        // A caller-supplied map is changed in place.
        map_property.put(SIJNIMarco.STR_JNI_KW_CALLTYPE, str_name);

        SIJNIOutMsg msg_ret = new SIJNIOutMsg();
        msg_ret.msg = msg_in;
        msg_ret.map_property = map_property;

        byte[] buffer_in = msg_ret.make_packet();

        byte[] buffer_out = callbs2(pointer, i_type, buffer_in, buffer_in.length);
        // With a null reply, msg_ret still holds the request as sent.
        if (buffer_out != null) {
            msg_ret.make_from_packet(buffer_out);
        }

        return msg_ret;
    }

    public static long cpp_new(String str_class_name) {
        SIMsg1 msg_in = new SIMsg1();
        msg_in.m.m1.str1 = str_class_name;

        SIJNIOutMsg msg_out = call_cpp("new", 0L, msg_in, null);

        // The handle is read from the i1 field, which a null reply leaves as the request had it.
        return msg_out.msg.m.m1.i1;
    }



    public static void main(String[] args) {
        System.out.println("init JNI ok");
        byte[] buff = new byte[10];
        // This runs without init, relying only on the library loaded by the static block.
        callbs2(1L, 11, buff, 10);
        System.out.println("call JNI ok");
    }

    public static native byte[] callbs2(long pointer, int type, byte[] buff, int length);

    public static native byte[] callbs3(Object obj, long pointer, int type, byte[] buff, int length);

}
