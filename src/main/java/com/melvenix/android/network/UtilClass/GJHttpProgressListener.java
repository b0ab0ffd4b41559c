package com.melvenix.android.network.UtilClass;

import com.melvenix.android.network.base.GJHttpBasePacket;

/**
 * Told, on the main thread, how much of a transfer is done (hasPass of sum bytes).
 */
public interface GJHttpProgressListener {

    void transferred(int id, Object actionListener, GJHttpBasePacket packet, long hasPass, long sum);
}
