package com.talveren.filepiker.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.lanretia.filereader.util.Util;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选中的文件：所在目录（以/结尾）和文件名列表。
 */
public class ExFilePickerResult {

    private final String path;
    private final List<String> names;

    private ExFilePickerResult(String path, List<String> names) {
        this.path = path;
        this.names = names;
    }

    /**
     * 从选择界面返回的数据读取结果；取消、不是file或content地址、或读不到文件时为null；content地址的文件先以其显示名复制到应用的缓存目录
     */
    public static ExFilePickerResult getFromIntent(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Context context = EContactApplication.getInstance();
            File copy = new File(context.getCacheDir(), new File(Util.getFileName(context, uri)).getName());
            try {
                FileUtils.copyInputStreamToFile(context.getContentResolver().openInputStream(uri), copy);
            } catch (IOException e) {
                return null;
            }
            uri = Uri.fromFile(copy);
        }
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return null;
        }
        File file = new File(uri.getPath());
        List<String> names = new ArrayList<>();
        names.add(file.getName());
        String parent = file.getParent() == null ? "" : file.getParent();
        return new ExFilePickerResult(parent.endsWith("/") ? parent : parent + "/", names);
    }

    public String getPath() {
        return path;
    }

    public List<String> getNames() {
        return names;
    }

    public int getCount() {
        return names.size();
    }
}
