package com.seldarex.JBlowSnow;

public final class BooleanHolder {


    public Boolean value;

    public BooleanHolder() {
    }

    public BooleanHolder(Boolean value) {
        this.value = value;
    }
}
