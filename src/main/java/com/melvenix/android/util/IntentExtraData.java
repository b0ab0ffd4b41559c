package com.melvenix.android.util;

/**
 * Hands objects too big or too live for an Intent (lists of persons) from one screen to the next
 * in the same process: the starting screen puts, the started one gets and clears. A second slot
 * carries another object beside the first.
 */
public class IntentExtraData {

    private static final IntentExtraData INSTANCE = new IntentExtraData();

    private Object extra;
    private Object anotherExtra;

    public static IntentExtraData getInstance() {
        return INSTANCE;
    }

    public synchronized void putExtra(Object extra) {
        this.extra = extra;
    }

    public synchronized Object getExtra() {
        return extra;
    }

    public synchronized Object getAnotherExtra() {
        return anotherExtra;
    }

    /** Empties both slots. */
    public synchronized void clear() {
        extra = null;
        anotherExtra = null;
    }

    public synchronized void clearAnother() {
        anotherExtra = null;
    }
}
