package com.talveren.filepiker.data;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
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
     * 从选择界面返回的数据读取结果；取消或不是本地文件时为null
     */
    public static ExFilePickerResult getFromIntent(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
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
