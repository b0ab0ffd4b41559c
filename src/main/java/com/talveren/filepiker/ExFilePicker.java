package com.talveren.filepiker;

import android.app.Activity;
import android.content.Intent;

/**
 * 选择文件：打开系统的文件选择界面，结果用ExFilePickerResult.getFromIntent读取。
 */
public class ExFilePicker {

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
