/*
 * Mutable Long box for handing a value back through a parameter; value starts null.
 */
package com.seldarex.JBlowSnow;

public final class LongHolder {


    public Long value;

    public LongHolder() {
    }

    public LongHolder(Long value) {
        this.value = value;
    }
}
