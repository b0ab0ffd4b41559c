package com.lanretia.secure.policy.nac;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 正在运行的进程
 */
public class ProgressUtil {

    private ProgressUtil() {
    }

    /**
     * 正在运行的应用进程：读取 /proc 下各进程的命令行，保留形如包名的进程名
     */
    public static List<Process> getRunningApps() {
        List<Process> list = new ArrayList<Process>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return list;
        }
        for (File dir : dirs) {
            if (!dir.getName().matches("\\d+")) {
                continue;
            }
            String name = readCmdline(new File(dir, "cmdline"));
            if (name != null && name.matches("[a-zA-Z][\\w]*(\\.[\\w]+)+(:[\\w.]+)?")) {
                list.add(new Process(name, Integer.parseInt(dir.getName())));
            }
        }
        return list;
    }

    private static String readCmdline(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            if (n <= 0) {
                return null;
            }
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        }
    }

    public static class Process {
        private final String name;
        private final int pid;

        public Process(String name, int pid) {
            this.name = name;
            this.pid = pid;
        }

        public int getPid() {
            return pid;
        }

        /**
         * 进程名去掉 ":子进程" 后缀即为包名
         */
        public String getPackageName() {
            int i = name.indexOf(':');
            return i < 0 ? name : name.substring(0, i);
        }

        public PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
            return context.getPackageManager().getPackageInfo(getPackageName(), flags);
        }
    }
}
