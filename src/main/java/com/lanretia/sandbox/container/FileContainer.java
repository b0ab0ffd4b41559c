package com.lanretia.sandbox.container;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.crypto.CryptUtil;
import com.lanretia.sandbox.crypto.KeyHelper;
import com.lanretia.sandbox.listener.ProgressListenner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * 文件型容器: one user's files under a folder of the user's sandbox, each stored encrypted with
 * the sandbox key (AES in counter mode, a random 16-byte IV at the start of the file), so parts
 * of a file can be read without reading all of it. Paths are relative to getFileBasePath().
 */
public class FileContainer {
    private static final String TAG = "FileContainer";
    private static final int IV_LENGTH = 16;

    private final File baseDir;

    public FileContainer(File baseDir) {
        this.baseDir = baseDir;
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
    }

    public String getFileBasePath() {
        return baseDir.getAbsolutePath();
    }

    /** The stored (encrypted) file of a path. */
    public File getFile(String path) {
        return new File(baseDir, strip(path));
    }

    public boolean isExistFile(String path) {
        File f = getFile(path);
        return f.exists() && f.isFile();
    }

    /** The plain size of a stored file, 0 when there is none. */
    public long getFileSize(String path) {
        File f = getFile(path);
        return f.exists() ? Math.max(0, f.length() - IV_LENGTH) : 0;
    }

    public boolean putFile(File src, String path) {
        try (InputStream in = new FileInputStream(src)) {
            return putFile(in, path, null);
        } catch (IOException e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "putFile " + path, e);
            return false;
        }
    }

    public boolean putFile(byte[] bytes, String path) {
        return putFile(new ByteArrayInputStream(bytes), path, null);
    }

    /** Encrypts the stream into the path, telling the listener of every chunk. */
    public boolean putFile(InputStream in, String path, ProgressListenner listener) {
        String key = KeyHelper.getKey();
        if (key == null) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "sandbox not open");
            return false;
        }
        File target = getFile(path);
        if (target.getParentFile() != null && !target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            out.write(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv, 0);
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                byte[] enc = cipher.update(buf, 0, len);
                if (enc != null) {
                    out.write(enc);
                }
                if (listener != null) {
                    listener.onProgress(len);
                }
            }
            byte[] last = cipher.doFinal();
            if (last != null) {
                out.write(last);
            }
            return true;
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "putFile " + path, e);
            target.delete();
            return false;
        }
    }

    /** The plain content of a stored file, or null. */
    public byte[] getBytes(String path) {
        long size = getFileSize(path);
        return isExistFile(path) ? getPartBytes(path, 0, (int) size) : null;
    }

    /** length plain bytes from offset start (fewer at the end of the file), or null. */
    public byte[] getPartBytes(String path, int start, int length) {
        String key = KeyHelper.getKey();
        File f = getFile(path);
        if (key == null || !f.exists() || start < 0 || length < 0) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            byte[] iv = new byte[IV_LENGTH];
            raf.readFully(iv);
            long size = f.length() - IV_LENGTH;
            if (start >= size) {
                return new byte[0];
            }
            int n = (int) Math.min(length, size - start);
            long block = start / 16;
            int skip = start % 16;
            raf.seek(IV_LENGTH + block * 16);
            byte[] enc = new byte[skip + n];
            raf.readFully(enc);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv, block).doFinal(enc);
            return Arrays.copyOfRange(plain, skip, skip + n);
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "getPartBytes " + path, e);
            return null;
        }
    }

    /** Decrypts a stored file out to destPath (outside the sandbox). */
    public boolean copyFileOut(String path, String destPath) {
        byte[] bytes = getBytes(path);
        if (bytes == null) {
            return false;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "copyFileOut " + path, e);
            return false;
        }
    }

    public boolean deleteFile(String path) {
        File f = getFile(path);
        return !f.exists() || f.delete();
    }

    /** Deletes every stored file. */
    public void deleteAll() {
        delete(baseDir);
        baseDir.mkdirs();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private static String strip(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    /** AES/CTR positioned at the given 16-byte block of the content. */
    private static Cipher cipher(int mode, String key, byte[] iv, long block) throws Exception {
        byte[] counter = new BigInteger(1, iv).add(BigInteger.valueOf(block)).toByteArray();
        byte[] ctr = new byte[IV_LENGTH];
        int from = Math.max(0, counter.length - IV_LENGTH);
        int n = counter.length - from;
        System.arraycopy(counter, from, ctr, IV_LENGTH - n, n);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, CryptUtil.secretKey(key), new IvParameterSpec(ctr));
        return cipher;
    }
}
