/*
 * Static helpers that list installed packages, stop a package's background processes, uninstall
 * packages and check for root. There are two uninstall paths. uninstallApp acts only when
 * DeviceInformation reports root as 1: it calls DeviceManager.inactivateDeviceManager and then
 * writes pm uninstall to a su shell. uninstall instead probes su with hasRoot and, without root,
 * falls back to the system uninstall screen. Both shell paths pass the package name through
 * shellQuote so it reaches pm as one argument.
 */
package com.lanretia.mdm.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.util.StringUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class DeviceApplicationManager {
    /**
     * 卸载程序
     *
     * @param context     context
     * @param packageName packageName
     */
    public static boolean uninstallApp(Context context, String packageName) {


        // 未传入包名
        boolean isCanUninstallApp = StringUtil.isBlank(packageName);
        // The flag is true when the name is blank, so blank input returns false before any shell
        // work.
        if (isCanUninstallApp) {
            return false;
        }

        // 设备已经越狱
        if (1 == DeviceInformation.isSystemRooted()) {
            // Any root flag other than 1 returns false without trying anything.
            return uninstallAppByRoot(context, packageName);
        }
        return false;
    }

    /**
     * 通过取消激活设备管理，卸载程序
     *
     * @param context     context
     * @param packageName packageName
     */
    private static boolean uninstallAppByRoot(Context context, String packageName) {

        boolean result = true;

        OutputStream outputStream = null;
        // Called before su starts, so it runs even if the uninstall later fails.
        DeviceManager.inactivateDeviceManager(context);
        ProcessBuilder processBuilder = new ProcessBuilder("su");
        processBuilder.redirectErrorStream(true);    // 这个设置为true, 控制台的所有输出(包括错误输出)都会转移到标准输出

        try {
            // If su cannot be started, this throws into the catch and the result becomes false.
            Process process = processBuilder.start();

            outputStream = process.getOutputStream();
            // No trailing newline is written, so pm only runs once the shell reaches end of input;
            // the stream is closed before waitFor so su sees end of input.
            outputStream.write(("pm uninstall " + shellQuote(packageName)).getBytes());
            outputStream.flush();
            outputStream.close();
            // The exit code is not read, so true means only that the command was sent and the
            // shell exited without an exception.
            process.waitFor();
        }
        catch (Exception e) {
            DebugLogger.log(Log.INFO, DeviceApplicationManager.class.getName(), "卸载程序失败", e);
            result = false;
        } finally {
            // Covers the case where write or flush threw before the close in the try block.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    DebugLogger.log(Log.INFO, DeviceApplicationManager.class.getSimpleName(), "uninstallAppByRoot has error", e);
                }
            }
        }
        return result;
    }

    /**
     * 获取设备上安装的所有程序
     *
     * @param context Context
     * @return List<PackageInfo>
     */
    public static List<PackageInfo> getDeviceAllApps(Context context) {
        PackageManager localPackageManager = context.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept.
        List<PackageInfo> localList = localPackageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        return localList;
    }

    /**
     * 获取安装的应用程序列表，包括未运行的应用
     *
     * @return List
     */
    public static List<String> getInstalledPackages(Context context) {
        // Same query as getDeviceAllApps, reduced to package names.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<String> allInstallPacks = new ArrayList<>();
        for (PackageInfo pi : pinfo) {
            String data = pi.packageName;
            allInstallPacks.add(data);
        }
        return allInstallPacks;
    }

    /**
     * 停止应用程序
     *
     * @param packageName packageName
     */
    public static boolean killProcessByPackageName(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only background processes are affected, and the method returns true regardless.
        am.killBackgroundProcesses(packageName);
        return true;
    }

    /**
     * 卸载安装的apk
     *
     * @param context  context
     * @param packName 包名
     */
    public static boolean uninstall(Context context, String packName) {
        boolean isPackNameBank = StringUtil.isBlank(packName);

        if (isPackNameBank) {
            return false;
        }
        boolean result;
        // Each call spawns su, which may wait on a root-grant prompt.
        if (hasRoot()) {
            result = uninstallByRoot(packName);
        } else {
            // Opens the system uninstall screen; NEW_TASK is needed when context is not an
            // Activity, and true means only that the screen was started.
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    /**
     * 通过Root卸载，使用了静默卸载命令，需要有ROOT权限
     *
     * @param packageName packageName
     */
    protected static boolean uninstallByRoot(String packageName) {
        boolean result = true;

        ProcessBuilder processBuilder = new ProcessBuilder("su");
        processBuilder.redirectErrorStream(true);// 这个设置为true, 控制台的所有输出(包括错误输出)都会转移到标准输出
        try {
            Process process = processBuilder.start();
            OutputStream os = process.getOutputStream();
            os.write(("pm uninstall " + shellQuote(packageName)).getBytes());
            os.flush();
            os.close();
            // 有些应用卸载起来是有对话框提示的，cpu并不会去执行之后的代码，应在执行waitFor()方法前，确定当时应用该包名的对应应用不存在则执行该方法
            process.waitFor();

        } catch (Exception e) {
            // Only the failure is logged; the shell output is never read.
            Log.e("agd", "卸载程序失败!!");
            result = false;
        }
        return result;
    }

    /**
     * 将参数包装为单个 shell 参数
     *
     * @param value value
     */
    private static String shellQuote(String value) {
        // Example: a'b becomes 'a'\''b', which the shell reads as the single word a'b.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * 检测权限
     *
     * @return true获取到权限\false未获取到权限
     */
    public static synchronized boolean hasRoot() {
        Process process = null;
        DataOutputStream os = null;
        boolean b = false;
        try {
            // Sends exit to su, and exit status 0 means root was granted; synchronized so probes
            // never overlap.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            int i = process.waitFor();
            if (i == 0) {
                b = true;
            } else {
                b = false;
            }
        } catch (Exception e) {
            Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: " + e.getMessage());
            b = false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                // The su process is destroyed whether the probe succeeded or failed.
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }


}
