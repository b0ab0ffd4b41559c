/*
 * Names the three lock types and their stored numbers 1 to 3; getLockType maps a number back,
 * returning PATTERN for any other value, such as 0.
 */
package com.velnevik.emm.sdk.pattern;

public enum  EMMLockType {
    PATTERN(1), NUMBER(2), COMPLEX(3);
    private int mValue;

    public static EMMLockType getLockType(int value){
        EMMLockType lockType;

        switch (value) {
            case 1:
                lockType = PATTERN;
                break;
            case 2:
                lockType = NUMBER;
                break;
            case 3:
                lockType = COMPLEX;
                break;
            default:
                lockType = PATTERN;
                break;
        }
        return lockType;
    }

    public int getValue() {
        return mValue;
    }

    EMMLockType(int value) {
        this.mValue = value;
    }

}
