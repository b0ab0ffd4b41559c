/*
 * Turns a local path, a URL or a URI into a viewer launch: an in-app activity (photo viewer,
 * online viewer, EMMTBSFileActivity, decompress result screen) or an external office or
 * third-party app. The settings, sandbox file container and hook flag set by initSettings are read
 * by openFile and the intent builders, so initSettings has to run first. The static packageName it
 * sets goes into the agent class name in the office-app bundles. Before an external app gets a
 * URI, a sandboxed file is copied out to plain storage or mirrored by an empty placeholder.
 * openFile and openOnlineFile return EMMFileReaderContants status codes, while the get*Intent
 * methods return an intent, or null, for the caller to start.
 */
package com.lanretia.filereader;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.base.util.MapTransferStringUtils;
import com.lanretia.filereader.entity.EMMFileReaderSettings;
import com.lanretia.filereader.ui.EMMUncompresResultActivity;
import com.lanretia.filereader.util.EMMFileReaderContants;
import com.lanretia.filereader.util.EMMFileReaderType;
import com.lanretia.filereader.util.ThirdPartAppUtil;
import com.lanretia.filereader.util.Util;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.container.FileContainer;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class EMMFileReader {
    /**
     * Null until initSettings runs. openFile and openOnlineFile use it without a check, so in that
     * state the exception is caught and returned as OPEN_ERROR, while the get*Intent builders test
     * it for null.
     */
    private EMMFileReaderSettings fileReaderSettings;
    private Context mContext;
    /**
     * Set in initSettings. It is used only when the sandbox is not disabled, to check that a file
     * exists and to copy it out.
     */
    private FileContainer mFileContainer;
    private boolean isHook;

    /**
     * Static, so the most recent initSettings call on any instance sets it. Before the first call
     * it is null, and the agent class name then ends in "null".
     */
    public static String packageName;

    public EMMFileReader(Context context, EMMFileReaderSettings fileReaderSettings) {
        mContext = context;
        initSettings(fileReaderSettings);
    }

    /**
     * Leaves the settings and container unset; call initSettings before openFile or
     * openOnlineFile.
     */
    public EMMFileReader(Context context) {
        mContext = context;
    }


    public void initSettings(EMMFileReaderSettings fileReaderSettings) {
        this.mFileContainer = EMMInternalUtil.getFileContainer(mContext);
        this.fileReaderSettings = fileReaderSettings;
        // A missing type defaults to EMM, so openFile uses the built-in viewer path.
        if (this.fileReaderSettings.getType() == null) {
            this.fileReaderSettings.setType(EMMFileReaderType.EMM);
        }
        if (fileReaderSettings.isHook()) {
            isHook = true;
        } else {
            isHook = false;
        }
        packageName = mContext.getPackageName();
        // The WPS type is only logged here; openFile still handles its case.
        if (this.fileReaderSettings.getType() != null && this.fileReaderSettings.getType() == EMMFileReaderType.WPS) {
            DebugLogger.log(Log.DEBUG,"EMMFileReader","fileReaderSettings.getType():"+this.fileReaderSettings.getType()+" is not support");
        }
    }

    public boolean isHook() {
        return isHook;
    }

    public void setHook(boolean hook) {
        isHook = hook;
    }

    /**
     * Passes an empty name, so no image extension can match and the call always takes the document
     * branch.
     */
    public int openFile(String path) {
        return openFile(path, "", "");
    }

    /**
     * Any exception, including a null fileName or unset settings, becomes OPEN_ERROR; the other
     * results are OPEN_SUCCESS, FILE_NOT_EXIST, NO_READER, WPS_NOT_INSTALL and WPS_NOT_OPEN_FILE.
     */
    public int openFile(String path, String fileName, String waterMarkUser) {
        try {
            Intent myintent = new Intent();
            myintent.putExtra("filePath", path);
            myintent.putExtra("fileName", fileName);
            myintent.putExtra("watermarkUser", waterMarkUser);
            myintent.putExtra("isDisableSandbox", fileReaderSettings.isDisableSandbox());
            myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean isExist = false;
            // Images are picked by the caller's name, case-sensitively ("a.JPG" falls through to
            // the document branch), and go to the photo activity without any existence check; the
            // path and sandbox flag travel as extras.
            if (fileName.endsWith(".jpeg") || fileName.endsWith(".jpg") || fileName.endsWith(".wbmp")
                    || fileName.endsWith(".bmp") || fileName.endsWith(".gif") || fileName.endsWith(".png")) {
                myintent.setClass(mContext, EMMAttachmentPhotoActivity.class);
                mContext.startActivity(myintent);
                return EMMFileReaderContants.OPEN_SUCCESS;
            } else {
                // Existence is checked on disk when the sandbox is disabled; otherwise the
                // container is asked by its internal path.
                if (fileReaderSettings.isDisableSandbox()) {
                    File file = new File(path);
                    isExist = file.exists();
                } else {
                    isExist = mFileContainer.isExistFile(path);
                }
                if (!isExist) {
                    return EMMFileReaderContants.FILE_NOT_EXIST;
                }
                if (fileReaderSettings.getType() == null) {
                    return EMMFileReaderContants.NO_READER;
                }

                // A type with no case here launches nothing and still returns OPEN_SUCCESS.
                switch (fileReaderSettings.getType()) {
                    case THIRD:
                        // Errors in this case are printed and swallowed, so the method still
                        // returns OPEN_SUCCESS.
                        try {
                            String destAbsPath1;
                            if (fileReaderSettings.isDisableSandbox()) {
                                destAbsPath1 = path;
                            } else {
                                // The sandbox path is mirrored under the app's files dir, e.g.
                                // "/docs/a.pdf" becomes "<filesDir>/emm/docs/a.pdf", so
                                // FileProvider has a real file to share.
                                destAbsPath1 = mContext.getFilesDir().getAbsolutePath() + "/emm" + path;
                                mFileContainer.copyFileOut(path, destAbsPath1);
                            }
                            File file1 = new File(destAbsPath1);
                            // Nothing is launched if the copy did not produce the file.
                            if (file1.exists()) {
                                // getUriForFile throws if this file or authority is not set up for
                                // the app's FileProvider; here that exception is swallowed by the
                                // inner catch.
                                final Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file1);
                                ThirdPartAppUtil.openFileByUri(mContext, uri, file1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case EMM:
                        String destAbsPath2;
                        if (fileReaderSettings.isDisableSandbox()) {
                            destAbsPath2 = path;
                        } else {
                            destAbsPath2 = mContext.getFilesDir().getAbsolutePath() + "/emm" + path;
                            mFileContainer.copyFileOut(path, destAbsPath2);
                        }
                        File filecheck = new File(destAbsPath2);
                        // EMMTBSFileActivity is launched only for files that Util.isWPSFile
                        // accepts; any other file launches nothing but still returns OPEN_SUCCESS.
                        if (Util.isWPSFile(filecheck)) {
                            EMMTBSFileActivity.launch(mContext, destAbsPath2, fileName, waterMarkUser);
                        }
                        break;
                    case LIBEROFFICE:
                        String destAbsPath3;
                        if (fileReaderSettings.isDisableSandbox()) {
                            destAbsPath3 = path;
                        } else {
                            destAbsPath3 = mContext.getFilesDir().getAbsolutePath() + "/emm" + path;
                            if (!mFileContainer.copyFileOut(path, destAbsPath3)) {
                            }
                        }
                        // This case has no inner try, so a getUriForFile or startActivity failure
                        // reaches the outer catch and returns OPEN_ERROR.
                        File file = new File(destAbsPath3);
                        if (file.exists()) {
                            Intent intent = new Intent();
                            ComponentName comp = new ComponentName("org.libreoffice", "org.libreoffice.EmptyActivity");
                            intent.setComponent(comp);
                            final Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);         //注意: 在使用getFileProviderURI时需要指定intent中权限标志,否则在外部程序(LibreOffice)中无读取Uri权限
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // The external viewer gets the document through these extras as well
                            // as through the intent data.
                            intent.putExtra("org.libreoffice.document_provider_id", 0);
                            intent.putExtra("org.libreoffice.document_uri", uri);
                            intent.putExtra("org.libreoffice.document_file_size", (int) file.length());
                            intent.putExtra("org.libreoffice.document_name", file.getName());
                            intent.setData(uri);
                            mContext.startActivity(intent);
                        }
                        break;
                    case WPS:

                        // Returns WPS_NOT_INSTALL before any file work when the external office
                        // package is missing.
                        if (!Util.checkPackage(mContext, "com.kingsoft.moffice_pro")) {
                            return EMMFileReaderContants.WPS_NOT_INSTALL;
                        }
                        // The type check uses the raw path as given, not a copied-out file.
                        File f = new File(path);
                        boolean ischeck = Util.isWPSFile(f);
                        if (!ischeck) {
                            return EMMFileReaderContants.WPS_NOT_OPEN_FILE;
                        }
                        //在临时目录下创建同路径的占位文件
                        String tmpDir = Environment.getExternalStorageDirectory() + "/emm/temp";
                        // Creates an empty placeholder that mirrors the path under external
                        // storage, e.g. "/docs/a.doc" becomes "<external>/emm/temp/docs/a.doc".
                        // Only this placeholder's URI is handed over; nothing here copies the
                        // content into it.
                        File cachePath = new File(tmpDir + path);
                        if (!cachePath.getParentFile().exists()) {
                            cachePath.getParentFile().mkdirs();
                        }
                        if (!cachePath.exists()) {
                            cachePath.createNewFile();
                        }
                        Intent intent = new Intent();
                        intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        Bundle bundle = new Bundle();
                        bundle.putString("OpenMode", "ReadOnly");
                        bundle.putString("ThirdPackage", mContext.getPackageName());
                        //wps开启关闭文件时，启动关闭沙盒清理功能
                        bundle.putBoolean("ClearBuffer", true);
                        bundle.putBoolean("ClearTrace", true);
                        // The screenshot flag is sent only when it is enabled in the settings.
                        if (fileReaderSettings != null) {
                            if (fileReaderSettings.isScreenshotForbid()) {
                                bundle.putBoolean("isScreenshotForbid", true);
                            }
                        }
                        bundle.putBoolean("SendCloseBroad", true);
                        bundle.putString("agentClassName", "cn.wps.moffice.agent.OfficeServiceAgent." + packageName);

                        // Without watermark text a single space is sent. The colour is sent only
                        // when there is text and the colour is non-zero.
                        if (!TextUtils.isEmpty(fileReaderSettings.getWatermarkText())) {
                            bundle.putString("WaterMaskText", fileReaderSettings.getWatermarkText());
                            if (fileReaderSettings.getWatermarkColor() != 0) {
                                bundle.putInt("WaterMaskColor", fileReaderSettings.getWatermarkColor());
                            }
                        } else {
                            bundle.putString("WaterMaskText", " ");
                        }
                        bundle.putString("agentClassName", "cn.wps.moffice.agent.OfficeServiceAgent." + packageName);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // This case hands over a plain file URI built from the placeholder, not a
                        // FileProvider URI.
                        Uri uri = Uri.fromFile(cachePath);
                        intent.putExtra("formEMM", true);
                        intent.setData(uri);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                    default:
                }
            }
        } catch (Exception e) {
            DebugLogger.log(Log.INFO, "openFile", e);
            return EMMFileReaderContants.OPEN_ERROR;
        }
        return EMMFileReaderContants.OPEN_SUCCESS;
    }

    /**
     * Sends an empty name, an empty watermark and no headers.
     */
    public int openOnlineFile(String path) {
        return openOnlineFile(path,"","",null);
    }

    /**
     * Only paths starting with "http" (which also covers "https") are launched in
     * EMMOnlineFileActivity. Any other path is only logged, and both cases return OPEN_SUCCESS
     * unless an exception gives OPEN_ERROR.
     */
    public int openOnlineFile(String path,String name,String watermark,Map<String,String> header) {
        try {
            if(path.startsWith("http")||path.startsWith("https")) {
                String headerStr = "";
                // A null or empty header map leaves the header string empty.
                if(header!=null && header.size()>0) {
                    headerStr = MapTransferStringUtils.transMapToString(header);
                }
                // The disable flag comes from the settings, while the watermark text is the
                // caller's argument.
                boolean disableWatermark = fileReaderSettings.isDisableWatermark();
                // Online files are always treated as outside the sandbox.
                boolean disableSandbox = true;
                EMMOnlineFileActivity.launch(mContext,path,name,watermark,headerStr,disableWatermark,disableSandbox);
                DebugLogger.log(Log.VERBOSE,"EMMFileReader","openOnlineFile:"+path);
            }else{
                DebugLogger.log(Log.VERBOSE,"EMMFileReader","openOnlineFile:"+path+", is not support");
            }
        } catch (Exception e) {
            DebugLogger.log(Log.INFO, "openOnlineFile", e);
            return EMMFileReaderContants.OPEN_ERROR;
        }
        return EMMFileReaderContants.OPEN_SUCCESS;
    }

    /**
     * 获取LibOffice模式的intent
     */
    public Intent getLibOfficeIntent(Uri uri){
        // Treats the URI path as a local file and returns null when nothing exists there. Unlike
        // the LIBEROFFICE case of openFile, it adds no grant or new-task flags and no name extra.
        File file = new File(uri.getPath());
        Intent intent = null;
        if (file.exists()) {
            intent = new Intent();
            ComponentName comp = new ComponentName("org.libreoffice", "org.libreoffice.EmptyActivity");
            intent.setComponent(comp);
            intent.putExtra("org.libreoffice.document_provider_id", 0);
            intent.putExtra("org.libreoffice.document_uri", uri);
            intent.putExtra("org.libreoffice.document_file_size", (int) file.length());
            intent.setData(uri);
        }
        return intent;
    }

    /**
     * 获取获取WPS的intent
     */
    public Intent getWpsIntent(Uri uri){
        try {
            Intent intent = null;
            // Returns null when the external office package is not installed, and also returns
            // null on any exception in this method.
            if (!Util.checkPackage(mContext, "com.kingsoft.moffice_pro")) {
                DebugLogger.log(Log.INFO,"EMMFileReader","getWpsIntent wps not installed");
                return null;
            }
            intent = new Intent();
            intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            bundle.putString("OpenMode", "ReadOnly");
            bundle.putString("ThirdPackage", mContext.getPackageName());
            // Unlike the WPS case of openFile, buffer and trace clearing are off here, and
            // IsClearFile is sent as false.
            bundle.putBoolean("ClearBuffer", false);
            bundle.putBoolean("ClearTrace", false);
            bundle.putBoolean("IsClearFile", false);
            if(fileReaderSettings != null){
                if (fileReaderSettings.isScreenshotForbid()) {
                    bundle.putBoolean("isScreenshotForbid", true);
                }

                if (!TextUtils.isEmpty(fileReaderSettings.getWatermarkText())) {
                    bundle.putString("WaterMaskText", fileReaderSettings.getWatermarkText());
                    if (fileReaderSettings.getWatermarkColor() != 0) {
                        bundle.putInt("WaterMaskColor", fileReaderSettings.getWatermarkColor());
                    }
                } else {
                    bundle.putString("WaterMaskText", " ");
                }
            }
            bundle.putBoolean("SendCloseBroad", true);
            bundle.putString("agentClassName", "cn.wps.moffice.agent.OfficeServiceAgent." + packageName);

            intent.putExtra("formEMM", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String cachePathStr = null;
            if (uri.toString().startsWith("content://")) {
                String contentUrl = uri.toString().substring(9);
                String name = Util.getFileName(mContext, uri);
                DebugLogger.log(Log.INFO, "openFile", "" + name);
                if (!TextUtils.isEmpty(name)) {
                    if (contentUrl.contains(name)) {
                        cachePathStr = Environment.getExternalStorageDirectory() + "/emm/temp/p-content/" + contentUrl;
                    } else {
                        cachePathStr = Environment.getExternalStorageDirectory() + "/emm/temp/content/" + contentUrl + "/" + name;
                    }
                }
            } else if (uri.toString().startsWith("file://")) {
                String filePath = uri.toString().substring(6);
                cachePathStr = Environment.getExternalStorageDirectory() + "/emm/temp/file/" + filePath;
            }


            // A null path (another scheme, or no display name) makes the File constructor throw,
            // and the catch returns null.
            File cachePath = new File(cachePathStr);
            File tempBase = new File(Environment.getExternalStorageDirectory() + "/emm/temp");
            // Rejects any path that canonicalises outside the temp folder, such as one with a ".."
            // segment taken from the URI, before any folder or file is created.
            if (!isInsideDir(tempBase, cachePath)) {
                DebugLogger.log(Log.INFO, "EMMFileReader", "getWpsIntent invalid cache path");
                return null;
            }
            // Only an empty placeholder is created; the intent carries the placeholder's URI,
            // never the original one.
            if (!cachePath.getParentFile().exists()) {
                cachePath.getParentFile().mkdirs();
            }
            if (!cachePath.exists()) {
                cachePath.createNewFile();
            }

            /**
             * 开启临时目录下文件进行查看
             */
            Uri uU = null;
            // From Android N, file URIs given to other apps are refused for apps targeting that
            // level, so a FileProvider URI with read and write grants is used. Older versions get
            // a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uU = FileProvider.getUriForFile(mContext.getApplicationContext(), mContext.getPackageName() + ".fileprovider", cachePath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uU = Uri.fromFile(cachePath);
            }
            intent.setData(uU);
            intent.putExtras(bundle);
            return intent;
        }catch (Exception e){
            e.printStackTrace();
            DebugLogger.log(Log.INFO, "openFile", e);
            return null;
        }
    }
    /**
     * Compares canonical paths, which resolve ".." and symlinks, and needs the base plus a
     * separator as a prefix. With base "/s/emm/temp", "/s/emm/temp/a" passes, while "/s/emm/temp"
     * itself and "/s/emm/tempX/a" fail. An IOException from getCanonicalPath ends in the caller's
     * catch, which returns null.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath + File.separator);
    }

    /**
     * 获取获取WPS的intent
     */
    public Intent getWpsIntentByNormal(Uri uri){
        // Hands the caller's URI straight to the external office app, with no placeholder, no
        // ThirdPackage or agentClassName, and SendCloseBroad false. No URI grant flag is added.
        try {
            Intent intent = null;
            if (!Util.checkPackage(mContext, "com.kingsoft.moffice_pro")) {
                DebugLogger.log(Log.INFO,"EMMFileReader","getWpsIntent wps not installed");
                return null;
            }
            intent = new Intent();
            intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            bundle.putString("OpenMode", "ReadOnly");
            bundle.putBoolean("ClearBuffer", false);
            bundle.putBoolean("ClearTrace", false);
            bundle.putBoolean("IsClearFile", false);
            bundle.putBoolean("SendCloseBroad", false);
            if(fileReaderSettings != null){
                if (fileReaderSettings.isScreenshotForbid()) {
                    bundle.putBoolean("isScreenshotForbid", true);
                }

                if (!TextUtils.isEmpty(fileReaderSettings.getWatermarkText())) {
                    bundle.putString("WaterMaskText", fileReaderSettings.getWatermarkText());
                    if (fileReaderSettings.getWatermarkColor() != 0) {
                        bundle.putInt("WaterMaskColor", fileReaderSettings.getWatermarkColor());
                    }
                } else {
                    bundle.putString("WaterMaskText", " ");
                }
            }

            intent.putExtra("formEMM", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setData(uri);
            intent.putExtras(bundle);
            return intent;
        }catch (Exception e){
            e.printStackTrace();
            DebugLogger.log(Log.INFO, "openFile", e);
            return null;
        }
    }
    /**
     * 获取查看解压文件的intent
     */
    public Intent getCompresIntent(Uri uri){
        // Targets this app's EMMUncompresResultActivity by class name, with the archive URI as
        // data and the settings as a Serializable extra when they are set.
        Intent intent = new Intent();
        try {
            intent.setClassName(mContext.getPackageName(), EMMUncompresResultActivity.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            if (fileReaderSettings != null) {
                bundle.putSerializable("file_read_setting", fileReaderSettings);
            }
            intent.putExtra("formEMM",true);
            intent.setData(uri);
            intent.putExtras(bundle);
        }catch (Exception e){
            e.printStackTrace();
            DebugLogger.log(Log.INFO, "getCompresIntent", e);
        }
        DebugLogger.log(Log.INFO,"EMMFileUncompresUtil","getCompresIntent intent :"+(intent == null));
        return intent;
    }

    /**
     * 获取查看文件的intent
     */
    public Intent getFileReaderIntent(Uri uri){
        // A null URI returns null without any further work.
        if(uri == null){
            Intent intent = null;
            DebugLogger.log(Log.INFO,"EMMFileUncompresUtil","getFileReaderIntent uri :"+(uri == null));
            return intent;
        }
        String scheme = uri.getScheme();
        Intent intent = null;
        try {
            String fileName = null;
            // With no scheme or a file scheme the URI path is the name; a content URI asks
            // Util.getFileName for a display name; any other scheme leaves the name null, so the
            // result is null.
            if (scheme == null)
                fileName = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                fileName = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                fileName = Util.getFileName(mContext,uri);
            }
            // Names starting with "http" are not opened here.
            if (!TextUtils.isEmpty(fileName) && !fileName.startsWith("http") && !fileName.startsWith("https")) {
                // Keeps the text after the last dot, lowercased: "/a/Report.DOCX" gives "docx".
                // With no dot, lastIndexOf is -1 and the whole name is kept. A trailing dot leaves
                // an empty string, which gives a null result.
                int p = fileName.lastIndexOf(".");
                fileName = fileName.substring(p + 1).toLowerCase();
                if (!TextUtils.isEmpty(fileName)) {
                    // Checked in the order office, picture, archive; the first match decides, and
                    // an unmatched type returns null.
                    if (Util.isWPSFile(fileName)) {
                        intent = getWpsIntent(uri);
                    }else if(Util.isPicFile(fileName)){
                        intent = getPicBrowserIntent(uri);
                    }else if(Util.isCompresFile(fileName)){
                        intent = getCompresIntent(uri);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 获取图片查看的intent
     */
    public Intent getPicBrowserIntent(final Uri uri){
        // Targets the photo activity in the ui package, not the same-named class in this package.
        // The image goes as intent data, with an empty name and the sandbox flag set to disabled.
        Intent intent = null;
        try {
            intent = new Intent(mContext, com.lanretia.filereader.ui.EMMAttachmentPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            intent.putExtra("name", "");
            intent.putExtra("formEMM",true);
            intent.putExtra("disable_sandbox",true);
        }catch (Exception e){
            e.printStackTrace();
            DebugLogger.log(Log.INFO, "getPicBrowserIntent", e);
            intent = null;
        }
        return intent;
    }

    /**
     * 从沙盒文件打开图片
     */
    public Intent getSandboxPicBrowserIntent(final Uri uri, String path){
        // Same target, but marks the sandbox as in use and sends the path. The name is the part
        // after the last "/", e.g. "dir/p.png" gives "p.png"; without a slash it is empty.
        Intent intent = null;
        try {
            intent = new Intent(mContext, com.lanretia.filereader.ui.EMMAttachmentPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            String imageName = "";
            int index = path.lastIndexOf("/");
            if(index != -1){
                imageName = path.substring(index+1);
            }
            intent.putExtra("name", imageName);
            intent.putExtra("path", path);
            intent.putExtra("formEMM",true);
            intent.putExtra("disable_sandbox",false);
        }catch (Exception e){
            e.printStackTrace();
            DebugLogger.log(Log.INFO, "getPicBrowserIntent", e);
            intent = null;
        }
        return intent;
    }
    /**
     * Returns 1 when nothing is opened (empty name, no extension, or a type that is neither office
     * nor picture). It returns 0 after starting the picture viewer, and openFile's status code for
     * office files.
     */
    public int openUnzipFile(String name) {
        int result = 1;
        if (TextUtils.isEmpty(name)) {
            return result;
        }
        int p = name.lastIndexOf(".");
        String fileType = "";
        if(p != -1){
            fileType = name.substring(p+1).toLowerCase();
        }
        if(TextUtils.isEmpty(fileType)){
            return result;
        }
        if (Util.isWPSFile(fileType)) {
            // The name is used as the sandbox path, and openFile gets an empty file name, so it
            // takes the document branch.
            result = openFile(name);
        }else if(Util.isPicFile(fileType)){
            // Resolves the picture against the container's base path to build a file URI. The URI
            // is set whether or not the file exists, and the sandbox-relative name goes along as
            // the path extra.
            File file = new File(EMMSandboxUtil.getFileContainer(mContext).getFileBasePath() + File.separator + name);
            Uri uri = Uri.fromFile(file);
            if(file.exists()) {
                uri = Uri.fromFile(file);
            }
            if(uri != null){
                Intent intent = getSandboxPicBrowserIntent(uri,name);
                if (intent != null) {
                    mContext.startActivity(intent);
                    result = 0;
                }
            }
        }
        return result;
    }



}
