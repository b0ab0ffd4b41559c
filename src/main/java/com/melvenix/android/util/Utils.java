package com.melvenix.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.activity.PhotoFilterActivity;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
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
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getClassName();
        }
        return "";
    }

    /** Opens the camera to take a photo into the file; the result comes to requestCode. */
    public static void openCameraCapture(Activity activity, int requestCode, File output) {
        output.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the picture screen on the attachment at position of the list; the pictures come back
     * as attachments ("sl") under requestCode.
     */
    public static void openPhotoFilter(Activity activity,
                                       ArrayList<StatusAttachment> attachments,
                                       int requestCode, int position) {
        Intent intent = new Intent(activity,
                PhotoFilterActivity.class);
        ArrayList<ImageUrl> pictures = new ArrayList<ImageUrl>();
        for (int i = 0; i < attachments.size(); i++) {
            // the picture at position is the one shown
            StatusAttachment a = attachments.get((i + position) % attachments.size());
            if (a.getType() != StatusAttachment.AttachmentType.IMAGE) {
                continue;
            }
            ImageUrl url = new ImageUrl(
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
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US)
                .format(new Date()) + ".jpg";
    }

    /** The file path behind a content or file Uri, or null. */
    public static String getRealPathFromURI(Activity activity, Uri uri) {
        return getFilePathFromUri(activity, uri);
    }

    public static String getFilePathFromUri(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = activity.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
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
    public static Intent cameraCrop(Context context, File file,
                                                    Uri source, boolean square) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("return-data", false);
        return intent;
    }

    /** Whether external storage is mounted (pictures are read from and saved there). */
    public static boolean chekSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The text with every occurrence of each keyword (null ones skipped) in the given colour. */
    public static SpannableString matcherSearchTitle(int color, String text, String[] keywords) {
        SpannableString s = new SpannableString(text);
        for (String k : keywords) {
            if (k == null || k.length() == 0) {
                continue;
            }
            for (int i = text.indexOf(k); i >= 0; i = text.indexOf(k, i + k.length())) {
                s.setSpan(new ForegroundColorSpan(color), i, i + k.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    /** A random string of n letters and digits (a request's nonce). */
    public static String randomNString(int n) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The intent that picks a picture of the phone's gallery. */
    public static Intent getPicFromSDCard(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /** The time of a status as the timeline shows it: relative for today and yesterday, else month and day. */
    public static String getRelativeDateUnYear(Date date) {
        return date == null ? "" : new PrettyDateFormat("# HH:mm", "M月dd日").format(date);
    }

    /** Text colours by state: pressed, selected, enabled, and the rest (disabled). */
    public static ColorStateList getColorStateList(int pressed, int selected, int normal, int disabled) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_enabled},
                new int[]{}};
        return new ColorStateList(states, new int[]{pressed, selected, normal, disabled});
    }
}
