package com.maomao.buluosdk.exception;

/** Stand-in for the BuLuo community SDK's error. */
public class AbsException extends Exception {
    public AbsException(String message) {
        super(message);
    }
}
