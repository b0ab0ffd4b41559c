/*
 * Plays a video file with an IjkMediaPlayer that reads it from a local HTTP server. setData builds
 * EMMVideoHttpServer, asks it for a URL for the file path and sets that URL as the player's data
 * source; initListener then listens for surface events. Preparation starts only once a surface
 * exists, and playback begins when preparation finishes. onDestroy stops the server and releases
 * the player.
 */
package com.lanretia.filereader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanretia.base.ui.EMMBaseActivity;
import com.lanretia.filereader.client.EMMVideoHttpServer;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放界面
 */
public class EMMVideoPlayerActivity extends EMMBaseActivity implements SurfaceHolder.Callback, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener {
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    //视频加载组件
    private IjkMediaPlayer mediaPlayer;
    //文件路径
    private String path;
    //本地Http服务
    private EMMVideoHttpServer mServer;
    //是否已开始准备
    private boolean mPrepareStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_activity_video_player);
        showBackButton();
        initView();
        // setData must come before initListener, because it assigns the mSurfaceHolder that
        // initListener registers on.
        setData();
        initListener();
    }

    /**
     * 描述：初始化监听
     */
    private void initListener() {
        mSurfaceHolder.addCallback(this);
    }

    /**
     * 描述：加载视频
     *
     * @param context 上下文
     * @param path    视频文件路径
     * @param name    视频文件名称
     */
    public static void launch(Context context, String path, String name) {
        Intent intent = new Intent(context, EMMVideoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", name);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    /**
     * 描述：初始化视频文件
     */
    private void setData() {
        path = getIntent().getStringExtra("path");
        final String titlename = getIntent().getStringExtra("name");
        setTitle(titlename);
        // An IOException from the server constructor is printed, not rethrown.
        if (null == mServer) {
            try {
                mServer = new EMMVideoHttpServer(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mSurfaceHolder = mSurfaceView.getHolder();

        // The player reads the file through the URL the local server returns for this path, not
        // from the path itself.
        String url = mServer.getUrl(path);
        Log.i("EMMVideoPlayerActivity", url);
        Uri uri = Uri.parse(url);
        //播放视频
        playVideo(uri);
    }

    /**
     * 描述：获取控件
     */
    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.emm_video_player);
    }

    private void playVideo(Uri uri) {
        try {
            // A failing setDataSource is only printed; preparation still starts later in
            // surfaceCreated.
            mediaPlayer.setDataSource(this, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The local server is stopped and the player is released on exit.
        if (mServer != null) {
            mServer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
        // The display is set on each new surface, but prepareAsync runs only for the first one, so
        // a recreated surface is attached again without a second prepare.
        if (!mPrepareStarted) {
            mPrepareStarted = true;
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        // Playback starts as soon as preparation finishes; completion and buffering events are
        // ignored.
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(IMediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mediaPlayer, int i) {

    }


}
