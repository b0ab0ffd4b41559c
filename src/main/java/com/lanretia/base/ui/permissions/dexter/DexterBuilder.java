/*
 * Fluent interface for a permission check. Permission takes one or several permission names. The
 * stage it returns accepts the matching listener type and yields the builder, which can then take
 * onSameThread and an error listener before check() runs the request.
 */
package com.lanretia.base.ui.permissions.dexter;

import com.lanretia.base.ui.permissions.dexter.listener.PermissionRequestErrorListener;
import com.lanretia.base.ui.permissions.dexter.listener.multi.MultiplePermissionsListener;
import com.lanretia.base.ui.permissions.dexter.listener.single.PermissionListener;

import java.util.Collection;

public interface DexterBuilder {

    interface Permission {

        /**
         * A single permission leads only to a PermissionListener, and both multi overloads lead
         * only to a MultiplePermissionsListener, so a mismatched listener fails at compile time.
         */
        SinglePermissionListener withPermission(String permission);

        MultiPermissionListener withPermissions(String... permissions);

        MultiPermissionListener withPermissions(Collection<String> permissions);
    }

    interface SinglePermissionListener {

        DexterBuilder withListener(PermissionListener listener);
    }

    interface MultiPermissionListener {

        DexterBuilder withListener(MultiplePermissionsListener listener);
    }

    DexterBuilder onSameThread();

    DexterBuilder withErrorListener(PermissionRequestErrorListener errorListener);

    void check();
}
