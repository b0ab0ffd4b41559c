/*
 * Device platform kinds, each carrying a fixed int code from 0 to 4 that matches its declaration
 * order.
 */
package com.lanretia.secure.policy.entity;

public enum  EMMSystemType {
    ANDROID_PHONE(0),
    ANDROID_PAD(1),
    IOS_PHONE(2),
    IOS_PAD(3),
    ALL(4);
    private int mValue;

    public int getValue(){
        return mValue;
    }

    EMMSystemType(int value){
        mValue=value;
    }
}
