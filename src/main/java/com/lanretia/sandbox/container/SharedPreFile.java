package com.lanretia.sandbox.container;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanretia.sandbox.crypto.Base64Utils;
import com.lanretia.sandbox.crypto.CryptUtil;

import java.nio.charset.StandardCharsets;

/**
 * 加密的共享文件: a SharedPreferences file whose values are stored encrypted with the app's local
 * key (CryptUtil.getLocalKey); setEncrypt(false) keeps them as plain text. Values are stored as
 * text and read back in the type asked for; a value that does not decrypt or parse gives the
 * default.
 */
public class SharedPreFile {

    private final SharedPreferences preferences;
    private final String localKey;
    private boolean encrypt = true;

    public SharedPreFile(String name, Context context) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.localKey = CryptUtil.getLocalKey(context);
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public SharedPreEditor edit() {
        return new SharedPreEditor(this);
    }

    public String getString(String key, String defValue) {
        String value = read(key);
        return value == null ? defValue : value;
    }

    public int getInt(String key, int defValue) {
        String value = read(key);
        try {
            return value == null ? defValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public long getLong(String key, long defValue) {
        String value = read(key);
        try {
            return value == null ? defValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = read(key);
        if ("true".equals(value)) {
            return true;
        } else if ("false".equals(value)) {
            return false;
        }
        return defValue;
    }

    public boolean contains(String key) {
        return read(key) != null;
    }

    private String read(String key) {
        String stored;
        try {
            stored = preferences.getString(key, null);
        } catch (ClassCastException e) {
            return null;
        }
        if (stored == null || !encrypt) {
            return stored;
        }
        try {
            byte[] plain = CryptUtil.decryptBytes(Base64Utils.decode(stored), localKey);
            return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    boolean write(String key, String value) {
        String stored = value;
        if (encrypt && value != null) {
            byte[] enc = CryptUtil.encryptBytes(value.getBytes(StandardCharsets.UTF_8), localKey);
            if (enc == null) {
                return false;
            }
            stored = Base64Utils.encode(enc);
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (stored == null) {
            editor.remove(key);
        } else {
            editor.putString(key, stored);
        }
        return editor.commit();
    }

    boolean removeAll() {
        return preferences.edit().clear().commit();
    }

    boolean removeKey(String key) {
        return !TextUtils.isEmpty(key) && preferences.edit().remove(key).commit();
    }
}
