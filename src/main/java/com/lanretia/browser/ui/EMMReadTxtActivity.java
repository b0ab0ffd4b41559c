package com.lanretia.browser.ui;

import android.content.Context;
import android.content.Intent;

import com.lanretia.filereader.EMMTxtReaderActivity;

/**
 * The text viewer the browser opens a downloaded .txt attachment with: the file reader's text
 * screen, started with the attachment's name and whether it lies outside the sandbox.
 */
public class EMMReadTxtActivity extends EMMTxtReaderActivity {

    public static void launch(Context context, String fileName, String filePath, boolean isDisableSandbox) {
        Intent intent = new Intent(context, EMMReadTxtActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileName", fileName);
        intent.putExtra("showName", fileName);
        intent.putExtra("isDisableSandbox", isDisableSandbox);
        context.startActivity(intent);
    }
}
