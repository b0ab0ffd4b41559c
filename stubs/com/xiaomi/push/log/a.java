package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the Xiaomi push SDK's log archiver (no registry serves the SDK): zips the newest
 * log files of the app's "logs" folder last written between two dates.
 */
class a {
    private int maxFiles = Integer.MAX_VALUE;

    void a(int maxFiles) {
        this.maxFiles = maxFiles;
    }

    File a(Context context, Date from, Date to, File dir) {
        File[] logs = new File(context.getFilesDir(), "logs").listFiles();
        if (logs == null || logs.length == 0) {
            return null;
        }
        Arrays.sort(logs, new Comparator<File>() {
            @Override
            public int compare(File x, File y) {
                return Long.compare(y.lastModified(), x.lastModified());
            }
        });
        File zip = new File(dir, "log.zip");
        int count = 0;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buf = new byte[4096];
            for (File log : logs) {
                long t = log.lastModified();
                if (count >= maxFiles || t < from.getTime() || t > to.getTime()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(log.getName()));
                try (FileInputStream in = new FileInputStream(log)) {
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                }
                out.closeEntry();
                count++;
            }
        } catch (Exception e) {
            zip.delete();
            return null;
        }
        if (count == 0) {
            zip.delete();
            return null;
        }
        return zip;
    }
}
