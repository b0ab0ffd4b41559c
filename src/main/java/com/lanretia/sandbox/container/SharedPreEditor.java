package com.lanretia.sandbox.container;

/**
 * Writes into a SharedPreFile. Every put, remove and clear is written at once and reports whether
 * it was; commit is there for callers that finish with it and reports true.
 */
public class SharedPreEditor {

    private final SharedPreFile file;

    SharedPreEditor(SharedPreFile file) {
        this.file = file;
    }

    public boolean putString(String key, String value) {
        return file.write(key, value);
    }

    public boolean putInt(String key, int value) {
        return file.write(key, String.valueOf(value));
    }

    public boolean putLong(String key, long value) {
        return file.write(key, String.valueOf(value));
    }

    public boolean putBoolean(String key, boolean value) {
        return file.write(key, String.valueOf(value));
    }

    public boolean remove(String key) {
        return file.removeKey(key);
    }

    public boolean clear() {
        return file.removeAll();
    }

    public boolean commit() {
        return true;
    }
}
