/*
 * Extracts zip and rar archives given as a Uri into one folder per archive under the app's files
 * directory, registers each extracted file with the sandbox file container, and reports start,
 * failure or success to a listener. onFileUnCompresByUri checks the Uri and passes it to
 * onFileUncompresByPath, which picks the output folder, dispatches on the extension, then reports
 * success and deletes the plain files. A zip is read with ZipInputStream first, and the Apache
 * ZipFile reader decoding GBK names takes over on any exception. An archive found inside another
 * is extracted through onHandPrefix. Static fields hold the current paths across these calls, and
 * each new extraction overwrites them.
 */
package com.lanretia.filereader.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.filereader.listener.EMMFielUncompresListener;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.tools.zip.ZipFile;

public class EMMFileUncompresUtil {

    public static final String RAR_FILE_KEY = "emm_rar_file_key";
    /**
     * Each archive gets a subfolder of this folder under getFilesDir. mOutputFile holds the
     * absolute path of the current one, and mSanboxFilePath holds the same folder relative to
     * getFilesDir, which is used to cut sandbox keys.
     */
    private static final String BASE_PATH = "emm_uncompress";

    /**
     * 压缩文件解压后的存储目录
     ***/
    private static String mOutputFile;

    /** 压缩文件解压后的存储目录的sandbox**/
    private static String mSanboxFilePath;

    /**
     * 通过压缩包的uri，进行文件解压
     *
     * @param context
     * @param uri
     * @param listener
     */
    public static void onFileUnCompresByUri(Context context, Uri uri, EMMFielUncompresListener listener) {
        // The start callback always fires first, even when the Uri turns out to be null.
        listener.onUncompreStart();
        if (uri == null) {
            listener.onUncompreFail(EMMFileReaderContants.UNCOMPRES_FILE_IS_EMPTY);
            return;
        }
        // For content Uris, a path such as /external/a.zip becomes the external storage path
        // followed by /a.zip, and /files/a.zip becomes getFilesDir followed by /a.zip. Any other
        // scheme leaves data null, which fails below.
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            data = uri.getPath();
            if (data.startsWith("/external/")) {
                File sdCard = Environment.getExternalStorageDirectory();
                String sdPath = sdCard.getAbsolutePath();
                data = sdPath + data.replace("external/", "");
            } else if (data.startsWith("/files/")) {
                File outFile = context.getFilesDir();
                String path = outFile.getAbsolutePath();
                data = path + data.replace("files/", "");
            }
        }
        DebugLogger.log(Log.INFO, "EMMFileUncompresUtil", "onFileUnCompresByUri data :" + data);
        // The check catches a null path and one that begins with http; the https test adds
        // nothing, because such a path also begins with http.
        if (data == null || data.startsWith("http") || data.startsWith("https")) {
            listener.onUncompreFail(EMMFileReaderContants.UNCOMPRES_FILE_IS_EMPTY);
            return;
        }
        // The resolved path only decides whether to go on; extraction reads from the original Uri.
        // An empty output string makes the next method name the folder after the archive.
        onFileUncompresByPath(context, uri, "", listener);
    }


    /**
     * 通过压缩包的uri，进行文件解压根据outputfile路径
     *
     * @param context
     * @param inputFile
     * @param outputFileStr
     * @param listener
     */
    public static void onFileUncompresByPath(Context context, Uri inputFile, String outputFileStr, EMMFielUncompresListener listener) {
        String fileName = "";
        // File Uris and Uris without a scheme take their name from the last path segment, and
        // content Uris take it from Util.getFileName. Any other scheme leaves the name empty, and
        // the method fails.
        String scheme = inputFile.getScheme();
        if (inputFile.getScheme() == null) {
            fileName = inputFile.getLastPathSegment();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            fileName = inputFile.getLastPathSegment();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            fileName = Util.getFileName(context, inputFile);
        }
        if (TextUtils.isEmpty(fileName)) {
            listener.onUncompreFail(EMMFileReaderContants.UNCOMPRES_FILE_IS_EMPTY);
            return;
        }
        // Takes the text after the last dot, lowercased. With no dot, lastIndexOf gives -1, so the
        // whole name is taken; for example, README gives readme, which matches no case.
        String posterfix = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        // A folder supplied by the caller replaces mOutputFile but leaves mSanboxFilePath as the
        // previous call set it.
        if (!TextUtils.isEmpty(outputFileStr)) {
            mOutputFile = outputFileStr;
        } else {
            // For example, report.zip gives the base name report, the output folder
            // getFilesDir/emm_uncompress/report and the sandbox path emm_uncompress/report.
            String baseName = fileName.lastIndexOf(".") == -1 ? fileName : fileName.substring(0, fileName.lastIndexOf("."));
            mOutputFile = context.getFilesDir() + File.separator + BASE_PATH + File.separator + baseName;
            mSanboxFilePath = BASE_PATH + File.separator + baseName;
        }
        File outFile = new File(mOutputFile);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }

        DebugLogger.log(Log.INFO, "EMMFileUncompresUtil", "onFileUncompresByPath mOutputFile :" + mOutputFile);
        if (!TextUtils.isEmpty(posterfix)) {
            switch (posterfix) {
                case EMMFileReaderContants.UNCOMPRES_FILE_TYPE_ZIP:
                    onCompresZipFile(context, inputFile, mOutputFile, listener);
                    break;
                case EMMFileReaderContants.UNCOMPRES_FILE_TYPE_RAR:
                    // The rar reader needs a File, so the Uri content is first copied to a local
                    // file prefixed emm_, which is deleted after extraction returns.
                    String path = onCopyZipFile(context, inputFile, mOutputFile);
                    if (TextUtils.isEmpty(path)) {
                        listener.onUncompreFail(EMMFileReaderContants.UNCOMPRES_FILE_IS_EMPTY);
                        return;
                    }
                    File rarFile = new File(path);
                    onCompresRarFile(context, rarFile, mOutputFile, listener);
                    rarFile.delete();
                    break;
                case EMMFileReaderContants.UNCOMPRES_FILE_TYPE_7Z:
                    break;
                default:
                    break;
            }
        }
        // Failure paths that call setOutputFileEmpty blank this value, which skips both the
        // success callback and the cleanup. The listener gets the relative sandbox folder, not the
        // absolute one.
        if (mSanboxFilePath != null && !TextUtils.isEmpty(mSanboxFilePath)) {
            listener.onUncompreSuccess(mSanboxFilePath); //解压逻辑执行完毕
            if (mOutputFile != null && !TextUtils.isEmpty(mOutputFile)) {
                onDeleteTemp();
            }
        }
    }


    //删除解压目录下的临时文件
    private static void onDeleteTemp() {
        // Deletes only the direct children of the output folder. File.delete fails on a folder
        // that is not empty, so files inside subfolders stay on disk.
        File f = new File(mOutputFile);
        if (f != null && f.exists()) {
            File[] outFiles = f.listFiles();
            for (File ff : outFiles) {
                if (ff != null && ff.exists()) {
                    ff.delete();
                }
            }
        }
    }

    /**
     * Handles an extracted entry that is itself a zip or rar by extracting it into a folder beside
     * it, named after the file without its extension, for example inner.zip into inner. Any other
     * extension is ignored.
     */
    private static void onHandPrefix(Context context, String posterfix, File fromFile, String mOutputFile, EMMFielUncompresListener listener) {
        if (!TextUtils.isEmpty(posterfix)) {
            switch (posterfix) {
                case EMMFileReaderContants.UNCOMPRES_FILE_TYPE_ZIP:
                    onCompresZipFile(context, Uri.fromFile(fromFile), mOutputFile, listener);
                    break;
                case EMMFileReaderContants.UNCOMPRES_FILE_TYPE_RAR:
                    onCompresRarFile(context, fromFile, mOutputFile, listener);
                    break;
                case EMMFileReaderContants.UNCOMPRES_FILE_TYPE_7Z:
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 解压zip,zip为后缀的压缩文件
     *
     * @param context
     * @param inputFile  待解压文件的URI
     * @param outFileStr 要写到的目录
     */
    private static void onCompresZipFile(Context context, Uri inputFile, String outFileStr, EMMFielUncompresListener listener) {
        try {
            // Reads entries one at a time from the content resolver. Any exception, including a
            // path that ensureInsideDir rejects or an entry name that is not valid UTF-8, ends
            // this loop and hands the archive to readByApacheZipFile.
            ZipInputStream inZip = new ZipInputStream(context.getContentResolver().openInputStream(inputFile));
            Log.i("EMMBrowserReaderUtil", "uri:" + inputFile.toString() + ",outFileStr:" + outFileStr + ",inZip is null:" + (inZip == null));
            ZipEntry zipEntry;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outFileStr + File.separator + szName);
                    // Throws for a name such as ../x that resolves outside the output folder,
                    // which stops the loop and jumps to the catch.
                    ensureInsideDir(outFileStr, folder);
                    folder.mkdirs();
                } else {
                    File file = new File(outFileStr + File.separator + szName);
                    ensureInsideDir(outFileStr, file);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // 读取（字节）字节到缓冲区
                    while ((len = inZip.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();

                    // The sandbox key starts at the last occurrence of the relative folder in the
                    // absolute path; for example, getFilesDir/emm_uncompress/report/a.txt gives
                    // emm_uncompress/report/a.txt.
                    String sanboxFilePath = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(mSanboxFilePath.toString()));
                    Log.i("onCompresZipFile", "zip sanboxFilePath:" + sanboxFilePath);
                    EMMSandboxUtil.getFileContainer(context).putFile(file, sanboxFilePath);

                    int posterfix = szName.lastIndexOf(".");
                    String po = "";
                    if (posterfix != -1) {
                        po = szName.substring(posterfix + 1).toLowerCase();
                    }
                    // The folder for a nested archive is the file's path without its extension;
                    // for example, a path ending in /inner.zip gives one ending in /inner.
                    String path = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
                    onHandPrefix(context, po, file, path, listener);

                }

            }
            inZip.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback starts again from the first entry of the archive and writes to
            // mOutputFile.
            readByApacheZipFile(context, inputFile, mOutputFile, listener);
            DebugLogger.log(Log.VERBOSE, "EMMFileUncompresUtil", " " + "onCompresZipFile e:" + e.getMessage());
        }
    }


    /**
     * 通过Apache包里的工具解压文件
     *
     * @param uri
     * @param outFileStr
     */
    public static void readByApacheZipFile(Context context, Uri uri, String outFileStr, EMMFielUncompresListener listener) {
        BufferedInputStream bi;
        try {
            // ZipFile needs a local path, so the Uri content is first copied to a file in
            // getFilesDir named emm_ plus the file name. The copy is deleted only after a pass
            // that throws nothing.
            String zipPath = onCopyZipFile(context, uri, outFileStr);

            Log.i("EMMBrowserReaderUtil", "readByApacheZipFile zipPath:" + zipPath + "，outFileStr：" + outFileStr);
            if (TextUtils.isEmpty(zipPath)) {
                setOutputFileEmpty();
                listener.onUncompreFail(EMMFileReaderContants.UNCOMPRES_FILE_IS_EMPTY);
                return;
            }
            // Entry names are decoded as GBK, so archives whose names use that charset still
            // extract under those names.
            ZipFile zf = new ZipFile(zipPath, "GBK");
            Enumeration<? extends org.apache.tools.zip.ZipEntry> e = zf.getEntries();
            Log.i("EMMBrowserReaderUtil", "readByApacheZipFile hasMoreElements:" + e.hasMoreElements());
            while (e.hasMoreElements()) {
                org.apache.tools.zip.ZipEntry ze2 = e.nextElement();
                String entryName = ze2.getName();
                String path = outFileStr + "/" + entryName;
                Log.i("EMMBrowserReaderUtil", "解压文件路径 :" + path);
                // The check runs before the entry type is tested, so a rejected directory or file
                // entry ends the whole extraction with a failure callback.
                ensureInsideDir(outFileStr, new File(path));
                if (ze2.isDirectory()) {
                    File decompressDirFile = new File(path);
                    if (!decompressDirFile.exists()) {
                        decompressDirFile.mkdirs();
                    }
                } else {
                    String fileDir = path.substring(0, path.lastIndexOf("/"));
                    File fileDirFile = new File(fileDir);
                    if (!fileDirFile.exists()) {
                        fileDirFile.mkdirs();
                    }
                    File file = new File(outFileStr + "/" + entryName);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    bi = new BufferedInputStream(zf.getInputStream(ze2));
                    byte[] readContent = new byte[1024];
                    int readCount = bi.read(readContent);
                    while (readCount != -1) {
                        bos.write(readContent, 0, readCount);
                        readCount = bi.read(readContent);
                    }
                    bos.flush();
                    bos.close();
                    // The sandbox key is cut the same way as in onCompresZipFile: from the last
                    // occurrence of the relative folder to the end of the path.
                    String sanboxFilePath = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(mSanboxFilePath.toString()));
                    Log.i("onCompresZipFile", "zip readByApacheZipFile sanboxFilePath:" + sanboxFilePath);
                    EMMSandboxUtil.getFileContainer(context).putFile(file, sanboxFilePath);


                    int posterfix = entryName.lastIndexOf(".");
                    String po = "";
                    if (posterfix != -1) {
                        po = entryName.substring(posterfix + 1).toLowerCase();
                    }
                    String filepath = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
                    onHandPrefix(context, po, file, filepath, listener);

                }
            }
            zf.close();
            File file = new File(zipPath);
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Blanking the paths makes onFileUncompresByPath skip its success callback and cleanup
            // after this failure.
            setOutputFileEmpty();
            listener.onUncompreFail(e.getLocalizedMessage());
            DebugLogger.log(Log.VERBOSE, "EMMFileUncompresUtil", " readByApacheZipFile e:" + e.getMessage());
        }

    }


    /**
     * Copies the Uri content to getFilesDir/emm_ plus the file name and returns the absolute path
     * of the copy. The path is returned even if copying fails after the File is built. An empty
     * string comes back only when opening the stream or reading the name throws first.
     */
    private static String onCopyZipFile(Context context, Uri fromFile, String outputString) {
        File outputFile = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(fromFile);
            String fileName = Util.getFileName(context, fromFile);
            File inputFile = context.getFilesDir();
            String path = inputFile.getAbsolutePath();
            outputFile = new File(path + File.separator + "emm_" + fileName);

            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }

            FileOutputStream outputStream = new FileOutputStream(outputFile);
            int len;
            byte[] buffer = new byte[1024];
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            Log.i("EMMBrowserReaderUtil", "压缩文件copyfile exists :" + outputFile.exists());
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.log(Log.VERBOSE, "EMMFileUncompresUtil", " onCopyZipFile e:" + e.getMessage());
        }
        return outputFile == null ? "" : outputFile.getAbsolutePath();
    }

    /**
     * 解压rar格式的压缩文件
     *
     * @param context
     * @param inputFile  待解压的文件
     * @param outFileStr 要写到的目录
     */
    private static void onCompresRarFile(Context context, File inputFile, String outFileStr, EMMFielUncompresListener listener) {
        try {
            Log.i("EMMBrowserReaderUtil", "解压RAR压缩文件inputFile :" + inputFile.getAbsolutePath());

            // junrar reads the headers from the local copy that was made from the Uri.
            Archive archive = new Archive(inputFile);
            for (int i = 0, size = archive.getFileHeaders().size(); i < size; i++) {
                FileHeader fh = archive.getFileHeaders().get(i);
                String entrypath;
                // Unicode headers give the wide form of the name, and the others give the plain
                // string; both are trimmed of surrounding whitespace.
                if (fh.isUnicode()) {
                    entrypath = fh.getFileNameW().trim();
                } else {
                    entrypath = fh.getFileNameString().trim();
                }
                // Rar names use backslashes, so a\b.txt becomes a/b.txt before it is joined to the
                // output folder.
                entrypath = entrypath.replaceAll("\\\\", "/");
                Log.i("onCompresRarFile", "entrypath:" + entrypath);
                File f = new File(outFileStr + File.separator + entrypath);
                // Rejects a name that resolves outside the output folder before anything is
                // created; the exception goes to the catch below.
                ensureInsideDir(outFileStr, f);
                if (fh.isDirectory()) {
                    f.mkdirs();
                } else {
                    File parent = f.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream os = new FileOutputStream(f);
                    archive.extractFile(fh, os);
                    os.close();

                    String sanboxFilePath = f.getAbsolutePath().substring(f.getAbsolutePath().lastIndexOf(mSanboxFilePath.toString()));
                    Log.i("onCompresZipFile", "rar onCompresRarFile sanboxFilePath:" + sanboxFilePath);

                    EMMSandboxUtil.getFileContainer(context).putFile(f, sanboxFilePath);

                    int posterfix = f.getName().lastIndexOf(".");
                    String po = "";
                    if (posterfix != -1) {
                        po = f.getName().substring(posterfix + 1).toLowerCase();
                    }
                    // As in the zip path, the folder for a nested archive is the file's path
                    // without its extension.
                    String path = f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf("."));
                    onHandPrefix(context, po, f, path, listener);
                }
            }
            archive.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the paths are blanked and the listener gets the exception's message
            // as its failure text.
            setOutputFileEmpty();
            listener.onUncompreFail(e.getLocalizedMessage());
            DebugLogger.log(Log.VERBOSE, "EMMFileUncompresUtil", " onCompresRarFile e:" + e.getMessage());
        }
    }

    private static void onCompres7zFile() {

    }

    /**
     * Resolves both paths canonically, so .. segments and symbolic links are followed, then
     * accepts the target only if it equals the base or lies under it. Adding the separator before
     * startsWith stops a sibling such as out2 from matching the base out.
     */
    private static void ensureInsideDir(String baseDir, File target) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + target.getPath());
        }
    }

    /**
     * Used after a failure: onFileUncompresByPath checks mSanboxFilePath to decide whether to
     * report success and delete the files.
     */
    private static void setOutputFileEmpty() {
        mOutputFile = "";
        mSanboxFilePath = "";
    }

    /**
     * Returns the output folder of the latest extraction, or an empty string after a failure has
     * blanked it.
     */
    protected static String getUncompreFilePath() {
        return mOutputFile;
    }

}
