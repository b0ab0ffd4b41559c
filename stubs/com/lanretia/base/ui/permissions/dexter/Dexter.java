package com.lanretia.base.ui.permissions.dexter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lanretia.base.ui.permissions.dexter.listener.DexterError;
import com.lanretia.base.ui.permissions.dexter.listener.PermissionDeniedResponse;
import com.lanretia.base.ui.permissions.dexter.listener.PermissionGrantedResponse;
import com.lanretia.base.ui.permissions.dexter.listener.PermissionRequest;
import com.lanretia.base.ui.permissions.dexter.listener.PermissionRequestErrorListener;
import com.lanretia.base.ui.permissions.dexter.listener.multi.MultiplePermissionsListener;
import com.lanretia.base.ui.permissions.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the missing entry class of the vendored Dexter permission library (its package is
 * served by no registry). check() asks the system for each permission: the granted and the denied
 * ones go to the listener in a report; the denied ones whose rationale should be shown go first to
 * onPermissionRationaleShouldBeShown, and continuing the token requests them from the system.
 */
public final class Dexter implements DexterBuilder, DexterBuilder.Permission,
        DexterBuilder.SinglePermissionListener, DexterBuilder.MultiPermissionListener {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private MultiplePermissionsListener listener;
    private PermissionRequestErrorListener errorListener;
    private boolean sameThread;

    private Dexter(Activity activity) {
        this.activity = activity;
    }

    public static DexterBuilder.Permission withActivity(Activity activity) {
        return new Dexter(activity);
    }

    @Override
    public DexterBuilder.SinglePermissionListener withPermission(String permission) {
        permissions.add(permission);
        return this;
    }

    @Override
    public DexterBuilder.MultiPermissionListener withPermissions(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    @Override
    public DexterBuilder.MultiPermissionListener withPermissions(Collection<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    @Override
    public DexterBuilder withListener(final PermissionListener single) {
        this.listener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    single.onPermissionGranted(report.getGrantedPermissionResponses().get(0));
                } else {
                    single.onPermissionDenied(report.getDeniedPermissionResponses().get(0));
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests, PermissionToken token) {
                single.onPermissionRationaleShouldBeShown(requests.get(0), token);
            }
        };
        return this;
    }

    @Override
    public DexterBuilder withListener(MultiplePermissionsListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public DexterBuilder onSameThread() {
        sameThread = true;
        return this;
    }

    @Override
    public DexterBuilder withErrorListener(PermissionRequestErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    @Override
    public void check() {
        if (permissions.isEmpty()) {
            if (errorListener != null) {
                errorListener.onError(DexterError.NO_PERMISSIONS_REQUESTED);
            }
            return;
        }
        MultiplePermissionsListener target = listener;
        if (target != null && !sameThread) {
            target = new MultiplePermissionListenerThreadDecorator(target, new Thread() {
                private final Handler handler = new Handler(Looper.getMainLooper());

                @Override
                public void execute(Runnable runnable) {
                    handler.post(runnable);
                }

                @Override
                public void loop() {
                }
            });
        }
        final MultiplePermissionsReport report = new MultiplePermissionsReport();
        final List<PermissionRequest> rationale = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                report.addGranted(new PermissionGrantedResponse(new PermissionRequest(p)));
            } else {
                denied.add(p);
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
                if (showRationale) {
                    rationale.add(new PermissionRequest(p));
                }
                report.addDenied(new PermissionDeniedResponse(new PermissionRequest(p), !showRationale));
            }
        }
        if (target == null) {
            return;
        }
        final MultiplePermissionsListener out = target;
        if (!rationale.isEmpty()) {
            out.onPermissionRationaleShouldBeShown(rationale, new PermissionToken() {
                @Override
                public void cancelPermissionRequest() {
                    out.onPermissionsChecked(report);
                }

                @Override
                public void continuePermissionRequest() {
                    request(denied);
                    out.onPermissionsChecked(report);
                }
            });
        } else {
            if (!denied.isEmpty()) {
                request(denied);
            }
            out.onPermissionsChecked(report);
        }
    }

    private void request(List<String> denied) {
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), 42);
    }
}
