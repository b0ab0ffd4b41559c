package com.talveren.utils.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 动态权限申请：XXPermissions.with(activity).permission(组...).request(回调)。
 * 已有的权限直接回调；其余的通过一个不可见的Fragment向系统申请，结果回到OnPermission。
 */
public final class XXPermissions {

    private final Activity mActivity;
    private final Set<String> mPermissions = new LinkedHashSet<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            for (String p : group) {
                mPermissions.add(p);
            }
        }
        return this;
    }

    public void request(OnPermission call) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : mPermissions) {
            if (isGranted(mActivity, p)) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            call.hasPermission(granted, true);
            return;
        }
        PermissionFragment.request(mActivity, mPermissions.toArray(new String[0]), call);
    }

    public static boolean isGranted(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 跳转到应用的权限设置页面
     */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 接收系统权限申请结果的Fragment。
     */
    public static class PermissionFragment extends Fragment {

        private static final String TAG = "XXPermissions";
        private static int sRequestCode = 1000;

        private OnPermission mCall;
        private String[] mRequest;
        private int mRequestCode;

        static void request(Activity activity, String[] permissions, OnPermission call) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.mCall = call;
            fragment.mRequest = permissions;
            fragment.mRequestCode = sRequestCode++;
            FragmentManager fm = activity.getFragmentManager();
            fm.beginTransaction().add(fragment, TAG + fragment.mRequestCode).commitAllowingStateLoss();
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (mRequest != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(mRequest, mRequestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != mRequestCode || mCall == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            if (denied.isEmpty()) {
                mCall.hasPermission(granted, true);
            } else {
                boolean quick = false;
                for (String p : denied) {
                    if (!shouldShowRequestPermissionRationale(p)) {
                        quick = true;
                    }
                }
                if (!granted.isEmpty()) {
                    mCall.hasPermission(granted, false);
                }
                mCall.noPermission(denied, quick);
            }
            mCall = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
