package com.maomao.buluosdk;

import com.maomao.buluosdk.exception.AbsException;

/** Stand-in for the BuLuo community SDK: told when the community can't be opened. */
public interface AccessListener {
    void onFailed(AbsException exception);
}
