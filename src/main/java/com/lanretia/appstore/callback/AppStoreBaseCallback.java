/*
 * Generic callback contract with four hooks; the type bound limits T to EMMBaseResponse or its
 * subclasses.
 */
package com.lanretia.appstore.callback;

import com.lanretia.https.entity.EMMBaseResponse;

public interface AppStoreBaseCallback<T extends EMMBaseResponse> {

    void onStart();
    void onError(String message);
    void onFailure(int code, String message);
    void onSuccess(T response);
}
