package com.melvenix.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.data.prefs.AppPrefs;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Small helpers of the melvenix screens.
 */
public class Utils {

    /** How long (ms) the app may stay in the background before the gesture lock applies again. */
    public static final long UNLOCKDURATIONTIME = 5 * 60 * 1000;

    private static final Handler gestureHandler = new Handler(Looper.getMainLooper());
    private static final Runnable gestureTimeout = new Runnable() {
        @Override
        public void run() {
            AppPrefs.setIslockinduration(false);
        }
    };

    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The parameter names of a raw query string, in order, each once. */
    public static Set<String> getQueryParameterNames(String query) {
        Set<String> names = new LinkedHashSet<String>();
        if (query == null) {
            return names;
        }
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }
            String name = query.substring(start, separator);
            if (name.length() > 0) {
                names.add(Uri.decode(name));
            }
            start = end + 1;
        } while (start < query.length());
        return names;
    }

    /** Starts the time after which the gesture lock asks again. */
    public static void startGestureCountDuration(long duration) {
        gestureHandler.removeCallbacks(gestureTimeout);
        gestureHandler.postDelayed(gestureTimeout, duration);
    }

    public static void cancelGestureTimer() {
        gestureHandler.removeCallbacks(gestureTimeout);
    }

    /** Class name of the top activity of the running task. */
    public static String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getClassName();
        }
        return "";
    }

    /** Opens the camera to take a photo into the file; the result comes to requestCode. */
    public static void openCameraCapture(android.app.Activity activity, int requestCode, java.io.File output) {
        output.getParentFile().mkdirs();
        android.content.Intent intent = new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(output));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the picture screen on the attachment at position of the list; the pictures come back
     * as attachments ("sl") under requestCode.
     */
    public static void openPhotoFilter(android.app.Activity activity,
                                       java.util.ArrayList<com.melvenix.android.domain.StatusAttachment> attachments,
                                       int requestCode, int position) {
        android.content.Intent intent = new android.content.Intent(activity,
                com.melvenix.android.ui.activity.PhotoFilterActivity.class);
        java.util.ArrayList<com.melvenix.android.domain.ImageUrl> pictures = new java.util.ArrayList<com.melvenix.android.domain.ImageUrl>();
        for (int i = 0; i < attachments.size(); i++) {
            // the picture at position is the one shown
            com.melvenix.android.domain.StatusAttachment a = attachments.get((i + position) % attachments.size());
            if (a.getType() != com.melvenix.android.domain.StatusAttachment.AttachmentType.IMAGE) {
                continue;
            }
            com.melvenix.android.domain.ImageUrl url = new com.melvenix.android.domain.ImageUrl(
                    a.getOriginalUrl() != null ? a.getOriginalUrl() : a.getThumbUrl());
            url.setThumbUrl(a.getThumbUrl());
            pictures.add(url);
        }
        intent.putExtra("sl", pictures);
        intent.putExtra("fromwhere", "checkin");
        activity.startActivityForResult(intent, requestCode);
    }

    /** A new file name for a photo taken now. */
    public static String getPhotoFileName() {
        return new java.text.SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", java.util.Locale.US)
                .format(new java.util.Date()) + ".jpg";
    }

    /** The file path behind a content or file Uri, or null. */
    public static String getRealPathFromURI(android.app.Activity activity, android.net.Uri uri) {
        return getFilePathFromUri(activity, uri);
    }

    public static String getFilePathFromUri(android.app.Activity activity, android.net.Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        android.database.Cursor c = activity.getContentResolver().query(uri,
                new String[]{android.provider.MediaStore.MediaColumns.DATA}, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The system crop screen for the picture at source, cropped (square when asked) into the file. */
    public static android.content.Intent cameraCrop(android.content.Context context, java.io.File file,
                                                    android.net.Uri source, boolean square) {
        android.content.Intent intent = new android.content.Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(file));
        intent.putExtra("return-data", false);
        return intent;
    }

    /** Whether external storage is mounted (pictures are read from and saved there). */
    public static boolean chekSDCardExist() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /** The text with every occurrence of each keyword (null ones skipped) in the given colour. */
    public static android.text.SpannableString matcherSearchTitle(int color, String text, String[] keywords) {
        android.text.SpannableString s = new android.text.SpannableString(text);
        for (String k : keywords) {
            if (k == null || k.length() == 0) {
                continue;
            }
            for (int i = text.indexOf(k); i >= 0; i = text.indexOf(k, i + k.length())) {
                s.setSpan(new android.text.style.ForegroundColorSpan(color), i, i + k.length(),
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    /** A random string of n letters and digits (a request's nonce). */
    public static String randomNString(int n) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        java.security.SecureRandom random = new java.security.SecureRandom();
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The intent that picks a picture of the phone's gallery. */
    public static android.content.Intent getPicFromSDCard(android.app.Activity activity) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /** The time of a status as the timeline shows it: relative for today and yesterday, else month and day. */
    public static String getRelativeDateUnYear(java.util.Date date) {
        return date == null ? "" : new com.dornemex.eas.eclite.ui.utils.PrettyDateFormat("# HH:mm", "M月dd日").format(date);
    }

    /** Text colours by state: pressed, selected, enabled, and the rest (disabled). */
    public static android.content.res.ColorStateList getColorStateList(int pressed, int selected, int normal, int disabled) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_enabled},
                new int[]{}};
        return new android.content.res.ColorStateList(states, new int[]{pressed, selected, normal, disabled});
    }
}
