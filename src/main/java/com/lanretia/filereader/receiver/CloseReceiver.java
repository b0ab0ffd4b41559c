/*
 * On receiving the broadcast, deletes the file named by its "CurrentPath" extra, if that file
 * still exists.
 */
package com.lanretia.filereader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class CloseReceiver extends BroadcastReceiver {

    //监听退出消息

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        File file = new File(bundle.getString("CurrentPath"));
        if (file.exists()) {
            file.delete();
        }

    }
}
