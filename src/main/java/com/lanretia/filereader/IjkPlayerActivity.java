/*
 * Plays a video kept in the app's file container. On creation it reads the path and name from the
 * launch intent and, on a worker thread, copies the file out to a temporary file under the app's
 * files directory unless that file already exists. A main-thread Handler then hands the temporary
 * file to the IjkPlayerView. The activity also starts an EMMVideoHttpServer, and in onDestroy it
 * stops the server and deletes the temporary file. Lifecycle, configuration, key and back events
 * go to the player view first.
 */
package com.lanretia.filereader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.dl7.player.media.IjkPlayerView;
import com.lanretia.base.ui.EMMBaseAppCompatActivity;
import com.lanretia.base.ui.util.DialogUtil;
import com.lanretia.filereader.client.EMMVideoHttpServer;
import com.lanretia.sandbox.EMMInternalUtil;

import java.io.File;
import java.io.IOException;

public class IjkPlayerActivity extends EMMBaseAppCompatActivity {

    private IjkPlayerView mPlayerView;
    private EMMVideoHttpServer mServer;

    private String tempFilePath;
    private String titleName;
    private String path;

    /**
     * Created in a field initializer on the main thread, so handleMessage runs there. Any message,
     * whatever its what value, closes the progress dialog and starts playing tempFilePath, which
     * setData must already have set.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogUtil.getInstance().cancelProgressDialog();
            mPlayerView.init()
                    .setTitle(titleName)
                    .enableDanmaku(false)
                    .setVideoSource(null, tempFilePath, null, null, null)
                    .setMediaQuality(2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ijk_player);
        showBackButton();
        // initView must run before setData, because the handler message posted from setData uses
        // mPlayerView.
        initView();
        setData();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context. The path and name travel as
     * the "path" and "name" extras that setData reads.
     */
    public static void launch(Context context, String path, String name) {
        Intent intent = new Intent(context, IjkPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", name);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    private void setData() {
        path = getIntent().getStringExtra("path");
        titleName = getIntent().getStringExtra("name");
        setTitle(titleName);
        if (mServer == null) {
            try {
                // If construction throws, mServer stays null and playback still goes ahead from
                // the local temporary file; onDestroy checks for null before stopping it.
                mServer = new EMMVideoHttpServer(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        DialogUtil.getInstance().showProgressDialog(IjkPlayerActivity.this);
        // The container path is appended as it is, so path "a/b.mp4" gives
        // <filesDir>/emmtemp/a/b.mp4.
        tempFilePath = getFilesDir() + "/emmtemp/" + path;
        File tempFile = new File(tempFilePath);
        // An existing temporary file is reused without copying. Otherwise the copy runs off the
        // main thread, and the handler message is sent only after copyFileOut returns.
        if (!tempFile.exists()) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    EMMInternalUtil.getFileContainer(IjkPlayerActivity.this).copyFileOut(path, tempFilePath);
                    handler.sendEmptyMessage(0);
                }
            }.start();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    private void initView() {
        mPlayerView = (IjkPlayerView) findViewById(R.id.player_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the server and deletes the temporary copy, so the copied file does not outlive
        // this screen.
        super.onDestroy();
        mPlayerView.onDestroy();
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
        File tempFile = new File(tempFilePath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlayerView.configurationChanged(newConfig);
        // Landscape hides the title and portrait shows it; any other orientation value leaves it
        // as it was.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setTitleVisible(false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTitleVisible(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player view gets the key first; the default activity handling runs only when the
        // player reports it did not handle it.
        return mPlayerView.handleVolumeKey(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity only when the player view reports it did not consume the press.
        if (!mPlayerView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
