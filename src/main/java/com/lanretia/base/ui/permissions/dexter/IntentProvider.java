package com.lanretia.base.ui.permissions.dexter;

import android.content.Context;
import android.content.Intent;

/**
 * Builds an explicit intent for the given activity class only. No flags or extras are set here.
 */
class IntentProvider {

    /**
     * Creates an intent that starts the given activity class
     * @param context Current Context
     * @param dexterActivityClass Activity class to start
     * @return The created intent
     */
    public Intent get(Context context, Class<?> dexterActivityClass) {
        Intent intent = new Intent(context, dexterActivityClass);
        return intent;
    }
}
