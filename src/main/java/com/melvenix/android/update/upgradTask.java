package com.melvenix.android.update;

/**
 * A data upgrade from an older version of the program.
 */
public interface upgradTask {

    /** Whether there is old data to upgrade. */
    boolean hasUpgrad();

    /** Moves the old data over. */
    void upgrad();
}
