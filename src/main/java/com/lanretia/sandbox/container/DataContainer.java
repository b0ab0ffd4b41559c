package com.lanretia.sandbox.container;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.crypto.CryptUtil;
import com.lanretia.sandbox.crypto.KeyHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;

/**
 * 数据型容器: one user's key/value store in a file of the user's sandbox, kept as a JSON object;
 * when encrypted, the whole file is encrypted with the sandbox key (KeyHelper), so it reads and
 * writes only while the sandbox is open.
 */
public class DataContainer {
    private static final String TAG = "DataContainer";

    private final File file;
    private final boolean isEncrypt;

    public DataContainer(File file, boolean isEncrypt) {
        this.file = file;
        this.isEncrypt = isEncrypt;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /** True while the container's folder is there (a wipe of the sandbox removes it). */
    public boolean isExists() {
        File dir = file.getParentFile();
        return dir != null && dir.exists();
    }

    public synchronized boolean put(String key, String value) {
        JSONObject data = load();
        if (data == null) {
            return false;
        }
        try {
            if (value == null) {
                data.remove(key);
            } else {
                data.put(key, value);
            }
        } catch (Exception e) {
            return false;
        }
        return save(data);
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public synchronized String getString(String key, String defValue) {
        JSONObject data = load();
        if (data == null || !data.has(key)) {
            return defValue;
        }
        return data.optString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, null);
        if ("true".equals(value)) {
            return true;
        } else if ("false".equals(value)) {
            return false;
        }
        return defValue;
    }

    public int getInt(String key, int defValue) {
        try {
            String value = getString(key, null);
            return value == null ? defValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public long getLong(String key, long defValue) {
        try {
            String value = getString(key, null);
            return value == null ? defValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public synchronized boolean remove(String key) {
        return put(key, (String) null);
    }

    /** Empties the container: its file is deleted. */
    public synchronized boolean clear() {
        return !file.exists() || file.delete();
    }

    /** The stored object; an empty one for a new container; null when it can't be read (shut). */
    private JSONObject load() {
        if (isEncrypt && KeyHelper.getKey() == null) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "sandbox not open");
            return null;
        }
        if (!file.exists() || file.length() == 0) {
            return new JSONObject();
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            byte[] bytes = out.toByteArray();
            if (isEncrypt) {
                bytes = CryptUtil.decryptBytes(bytes, KeyHelper.getKey());
                if (bytes == null) {
                    return null;
                }
            }
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "load " + file.getName(), e);
            return null;
        }
    }

    private boolean save(JSONObject data) {
        byte[] bytes = data.toString().getBytes(StandardCharsets.UTF_8);
        if (isEncrypt) {
            bytes = CryptUtil.encryptBytes(bytes, KeyHelper.getKey());
            if (bytes == null) {
                return false;
            }
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "save " + file.getName(), e);
            return false;
        }
    }
}
