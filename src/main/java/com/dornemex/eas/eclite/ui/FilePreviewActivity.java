package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.client.R;
import com.zenleMex.checkin.domain.KdFileInfo;

import java.io.Serializable;

/**
 * 文件预览：给出的文件（"previewfile"，文档服务的KdDocInfos或签到文件列表的KdFileInfo）的名称。
 */
public class FilePreviewActivity extends SwipeBackActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_preview);
        ((TextView) findViewById(R.id.file_preview_name)).setText(fileName(getIntent().getSerializableExtra("previewfile")));
    }

    private static String fileName(Serializable file) {
        if (file instanceof KdDocInfos) {
            return ((KdDocInfos) file).fileName;
        }
        if (file instanceof KdFileInfo) {
            return ((KdFileInfo) file).getFileName();
        }
        return "";
    }
}
