/*
 * Abstracts where listener callbacks run; the decorator passes each callback to execute.
 */
package com.lanretia.base.ui.permissions.dexter;

interface Thread {

    void execute(Runnable runnable);

    void loop();
}
