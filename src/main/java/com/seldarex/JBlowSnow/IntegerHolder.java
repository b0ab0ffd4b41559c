/*
 * Mutable Integer box for an out-parameter, as HStrTransUtil.dec uses with HBsSamYi.de.
 */
package com.seldarex.JBlowSnow;

public final class IntegerHolder {


    public Integer value;

    public IntegerHolder() {
    }

    public IntegerHolder(Integer value) {
        this.value = value;
    }
}
