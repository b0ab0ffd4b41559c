/*
 * Opens a local file inside the app, choosing the viewer from the extension of its path: images go
 * to a photo activity, text to a text activity, and everything else to EMMFileReader. Zip and rar
 * files are first copied out of the sandbox container on a background thread into a file named
 * after fileName under the app's files directory, then handed to the reader through a FileProvider
 * URI. Other types call openFile directly and report its result code to EMMFileOpenResultManager.
 * The Attachment overload only unpacks path and name, and iconSwitch maps names to list icons.
 */
package com.lanretia.browser.ui.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.lanretia.browser.entity.Attachment;
import com.lanretia.filereader.ui.EMMAttachmentPhotoActivity;
import com.lanretia.browser.ui.EMMReadTxtActivity;
import com.lanretia.browser.ui.R;
import com.lanretia.filereader.EMMFileReader;
import com.lanretia.filereader.entity.EMMFileReaderSettings;
import com.lanretia.filereader.util.EMMFileOpenResultManager;
import com.lanretia.sandbox.EMMSandboxUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EMMBrowserReaderUtil {

    /**
     * 依靠EMMInside阅读器打开文件
     * @param context
     * @param attachment
     * @param emmFileReaderSettings
     */
    public static void openFileByEMMReader(final Context context, Attachment attachment, final EMMFileReaderSettings emmFileReaderSettings) {
        // The path selects the viewer and locates the bytes, while the name is what the viewer and
        // the extracted copy use.
        String path = attachment.getPath();
        String name = attachment.getFileName();
        openFileByEMMReader(context, path, name, emmFileReaderSettings);

    }

    /**
     * Both paths are canonicalized, resolving ".." and symbolic links, and the target must start
     * with the base plus a separator. A name like "../a.zip" resolves outside the files directory
     * and fails, a sibling such as "files2" fails because of the separator, and the directory
     * itself also fails. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static void iconSwitch(String fileName, ImageView imageView) {
        // Same extension rule as the list adapter's, except that "pptx" and "xlsx" also get their
        // document icons.
        String type = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        if (type.equals("doc") || type.equals("docx") || type.equals("wps")) {
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_doc);
        } else if (type.equals("ppt") || type.equals("pptx")) {
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_ppt);
        } else if (type.equals("pdf")) {
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_pdf);
        } else if (type.equals("xls") || type.equals("xlsx")) {
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_xls);
        } else if (type.equals("mp3") || type.equals("wav") || type.equals("amr") || type.equals("wma")
                || type.equals("ogg") || type.equals("awb") || type.equals("ogg") || type.equals("awb")) {
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_music);
        } else if (type.equals("mp4") || type.equals("m4v") || type.equals("rm") || type.equals("rmvb")
                || type.equals("avi") || type.equals("mpeg") || type.equals("wmv") || type.equals("flv")
                || type.equals("3gp") || type.equals("3gpp") || type.equals("3gpp2") || type.equals("dat")) {
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_video);
        } else if (type.equals("jpg") || type.equals("gif") || type.equals("png") || type.equals("jpeg")
                || type.equals("bmp") || type.equals("wbmp")) {
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_img);
        } else if (type.equals("zip") || type.equals("rar") || type.equals("tgz")
                || type.equals("tar")) {
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_compress);
        } else {
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_file);
        }
    }

    /**
     * 依靠EMMInside阅读器打开文件
     * @param context
     * @param path 本地路径
     * @param fileName 文件名
     * @param emmFileReaderSettings
     */
    public static void openFileByEMMReader(final Context context, String path, String fileName, final EMMFileReaderSettings emmFileReaderSettings) {
        // The type comes from the path, not from fileName; a path with no dot is taken whole as
        // the type.
        String type = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        if (type.equals("jpg") || type.equals("jpeg") || type.equals("png")
                || type.equals("bmp") || type.equals("gif")) {
            EMMAttachmentPhotoActivity.launch(context, path, fileName, emmFileReaderSettings.isDisableSandbox());
        } else if (type.endsWith("txt")) {
            EMMReadTxtActivity.launch(context, fileName, path, emmFileReaderSettings.isDisableSandbox());
        } else {
            // The reader is built once and used by both the archive branch and the direct openFile
            // branch.
            final EMMFileReader fileReader = new EMMFileReader(context, emmFileReaderSettings);
            if(type.equals("zip") || type.equals("rar")){
                try {
                    // The sandbox read and the file write run on a new thread, and the reader
                    // activity is started from that same thread once the copy is written.
                    new Thread() {
                        @Override
                        public void run() {
                            File rootfile = context.getFilesDir();
                            String rootpath = rootfile.getAbsolutePath();
                            // fileName is joined onto the files directory; a name that escapes it
                            // makes the thread return silently, with no activity started and no
                            // result reported.
                            File file = new File(rootpath + File.separator + fileName);
                            if (!isInsideDir(rootfile, file)) {
                                return;
                            }
                            // Creates any subfolders a name like "docs/a.zip" needs before the
                            // stream opens.
                            if (!file.getParentFile().exists()){
                                file.getParentFile().mkdirs();
                            }
                            try {
                                FileOutputStream outputStream = new FileOutputStream(file);
                                // The whole file is read into memory from the sandbox at path and
                                // written in one call; an existing file with the same name is
                                // truncated and overwritten.
                                byte[] bytes = EMMSandboxUtil.getFileContainer(context).getBytes(path);
                                outputStream.write(bytes);
                                outputStream.flush();
                                outputStream.close();
                                // The authority is the package name plus ".fileprovider", which
                                // must match a FileProvider declared in the manifest or
                                // getUriForFile throws; the absolute path is also passed as the
                                // "filePath" extra.
                                Intent fileIntent = fileReader.getFileReaderIntent(
                                        FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",file));
                                fileIntent.putExtra("filePath", file.getAbsolutePath());
                                context.startActivity(fileIntent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                // The result code from openFile goes to the shared result manager, which handles
                // any feedback for it.
                int result = fileReader.openFile(path);
                EMMFileOpenResultManager.getInstance().notifyResult(context, result);
            }

        }
    }

    /**
     * @param context
     * @param path 本地路径
     * @param fileName 文件名
     * @param emmFileReaderSettings
     */
    public static void openFileByTBSReader(Context context, String path, String fileName, EMMFileReaderSettings emmFileReaderSettings) {
        // The body repeats the path-based openFileByEMMReader step for step, so nothing in this
        // method chooses a different reader from the one the settings produce.
        String type = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        if (type.equals("jpg") || type.equals("jpeg") || type.equals("png")
                || type.equals("bmp") || type.equals("gif")) {
            EMMAttachmentPhotoActivity.launch(context, path, fileName, emmFileReaderSettings.isDisableSandbox());
        } else if (type.endsWith("txt")) {
            EMMReadTxtActivity.launch(context, fileName, path, emmFileReaderSettings.isDisableSandbox());
        } else {
            final EMMFileReader fileReader = new EMMFileReader(context, emmFileReaderSettings);
            if(type.equals("zip") || type.equals("rar")){
                try {
                    new Thread() {
                        @Override
                        public void run() {
                            File rootfile = context.getFilesDir();
                            String rootpath = rootfile.getAbsolutePath();
                            File file = new File(rootpath + File.separator + fileName);
                            if (!isInsideDir(rootfile, file)) {
                                return;
                            }
                            if (!file.getParentFile().exists()){
                                file.getParentFile().mkdirs();
                            }
                            try {
                                FileOutputStream outputStream = new FileOutputStream(file);
                                byte[] bytes = EMMSandboxUtil.getFileContainer(context).getBytes(path);
                                outputStream.write(bytes);
                                outputStream.flush();
                                outputStream.close();
                                Intent fileIntent = fileReader.getFileReaderIntent(
                                        FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",file));
                                fileIntent.putExtra("filePath", file.getAbsolutePath());
                                context.startActivity(fileIntent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                int result = fileReader.openFile(path);
                EMMFileOpenResultManager.getInstance().notifyResult(context, result);
            }
        }
    }
}
