package com.melvenix.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeping saved files secret (the company's secure file mode): a file is encrypted in place with
 * AES under a key made from the given key text (the program's package name), a random IV ahead of
 * the data.
 */
public class FileEncryptAndDecrypt {

    private static SecretKeySpec keyOf(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /** Encrypts the file at path in place; the plain file is replaced only when all went well. */
    public static void encrypt(String path, String key) throws Exception {
        File plain = new File(path);
        File tmp = new File(path + ".enc");
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
        try (InputStream in = new FileInputStream(plain);
             OutputStream raw = new FileOutputStream(tmp)) {
            raw.write(iv);
            try (OutputStream out = new CipherOutputStream(raw, cipher)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            tmp.delete();
            throw e;
        }
        if (!plain.delete()) {
            tmp.delete();
            throw new IOException("cannot replace " + path);
        }
        if (!tmp.renameTo(plain)) {
            throw new IOException("cannot replace " + path);
        }
    }
}
