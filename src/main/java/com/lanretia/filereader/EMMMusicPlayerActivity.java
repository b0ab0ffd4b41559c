/*
 * Plays one audio file that is kept inside the sandbox container. The file is first copied to a
 * temporary path under the app's files directory, and a Handler prepares the MediaPlayer on the
 * main thread once the copy exists. A Timer moves the seek bar every 10 ms while playback runs. A
 * phone-state listener stops playback when the phone rings and resumes from the saved position
 * when the line goes idle. onDestroy unregisters the listener, cancels the timer, releases the
 * player and deletes the temporary copy.
 */
package com.lanretia.filereader;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.lanretia.base.ui.EMMBaseActivity;
import com.lanretia.base.ui.util.DialogUtil;
import com.lanretia.sandbox.EMMInternalUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class EMMMusicPlayerActivity extends EMMBaseActivity {
    /**
     * Container-relative path of the sandboxed file, read from the launch intent and appended to
     * the temporary directory.
     */
    private String path;
    /**
     * 媒体播放器
     */
    private MediaPlayer mPlayer;
    private Button playBtn;
    private Button stopBtn;
    private Button replayBtn;
    private SeekBar skbProgress;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Plain copy of the audio file that MediaPlayer reads. It is deleted in onDestroy.
     */
    private String tempFilePath;

    private int playPosition; // 记录电话来前音乐播放的位置

    /**
     * Held so onDestroy can unregister the same listener instance.
     */
    private MyPhoneListener mPhoneListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_activity_music_player);
        showBackButton();
        initView();
        // setData must run before initListener, because setData creates mPlayer and initListener
        // sets its completion listener.
        setData();
        initListener();

        // 获取系统电话服务
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // 监听电话的呼叫状态
        mPhoneListener = new MyPhoneListener();
        // The listener stays registered until onDestroy passes LISTEN_NONE with the same instance.
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void initListener() {
        playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between pause and start, and the button label names the action the next
                // tap will take.
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        playBtn.setText(getString(R.string.emm_filereader_play));
                    } else {
                        mPlayer.start();
                        playBtn.setText(getString(R.string.emm_filereader_pause));
                    }
                }
            }
        });

        stopBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stop is done as pause plus a seek to 0, not MediaPlayer.stop, so the player
                // stays prepared and play can resume without preparing again.
                try {
                    if (mPlayer != null) {
                        mPlayer.pause();
                        mPlayer.seekTo(0);

                        skbProgress.setProgress(0);
                        // 改变播放按钮的显示图为播放图
                        playBtn.setText(getString(R.string.emm_filereader_play));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        replayBtn.setOnClickListener(new View.OnClickListener() {
            // 重新开始播放
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    play(0);
                }
            }
        });
        // 给MediaPlayer绑定完成事件监听器
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // 播放完成会回调此方法
            public void onCompletion(MediaPlayer mp) {
                // After completion the player is moved back to the start before start is called.
                skbProgress.setProgress(0);
                // Completion restarts from 0 at once, so the track loops. The label therefore
                // shows the pause action.
                playBtn.setText(getString(R.string.emm_filereader_pause));
                mp.seekTo(0);
                mPlayer.start();
            }
        });

        skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // The seek bar max is set to the duration in milliseconds, so progress values are
            // positions the player can seek to directly.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 当手轻轻的离开拖动的圆点时回调
                mPlayer.seekTo(seekBar.getProgress());// 当拖动播放进度后，通知mediaPlayer切换到进度条指定位置继续播放
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 当手放在拖动的圆点时回调，此处不需要

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // 当拖动圆点时回调,此处不需要

            }
        });

    }

    /**
     * NEW_TASK allows launching from a non-Activity context. The "path" extra is relative to the
     * sandbox container, not to the file system.
     */
    public static void launch(Context context, String path, String name) {
        Intent intent = new Intent(context, EMMMusicPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", name);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    private void setData() {
        path = getIntent().getStringExtra("path");
        String titlename = getIntent().getStringExtra("name");
        setTitle(titlename);
        mPlayer = new MediaPlayer();
        // Example: with a path of "music/a.mp3", the copy lives at <filesDir>/emmtemp/music/a.mp3.
        tempFilePath = getFilesDir() + "/emmtemp/"
                + path;
        File tempFile = new File(tempFilePath);
        // An existing copy is reused. Otherwise the copy runs on a worker thread while a progress
        // dialog shows, and the Handler dismisses the dialog after preparing.
        if (!tempFile.exists()) {
            DialogUtil.getInstance().showProgressDialog(this);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    EMMInternalUtil.getFileContainer(EMMMusicPlayerActivity.this)
                            .copyFileOut(path, tempFilePath);
                    // 交给主线程准备播放器
                    handler.sendEmptyMessage(0);
                }
            }.start();
        } else {
            // Both branches end with message 0, so the player is prepared in the same way whether
            // or not a copy was needed.
            handler.sendEmptyMessage(0);
        }
        // 随着音乐的播放，拖动条也要更新
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    skbProgress.setProgress(mPlayer.getCurrentPosition());
                }
            }
        };
        // Runs with no delay every 10 ms. Positions are read only while the player is playing, so
        // the bar does not move while paused.
        mTimer.schedule(mTimerTask, 0, 10);
    }

    /**
     * Created on the main thread, so handleMessage prepares the player there after the worker
     * thread finishes the copy. The null check covers a message arriving after onDestroy has
     * released the player.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mPlayer == null) {
                return;
            }
            try {
                // If this throws IOException, the error is only printed, and getDuration on the
                // line below is then called on an unprepared player.
                mPlayer.setDataSource(tempFilePath);
                mPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            skbProgress.setMax(mPlayer.getDuration());
            DialogUtil.getInstance().cancelProgressDialog();
        }
    };

    /**
     * Rebuilds the player from the temporary file. It is used both by replay with 0 and by
     * resuming after a call with the saved position in milliseconds.
     */
    private void play(int currentTime) {
        try {
            // reset is needed because setDataSource is only valid from the idle state, and the
            // player may already hold a source or be stopped.
            mPlayer.reset();// 把各项参数恢复到初始状态
            mPlayer.setDataSource(tempFilePath);
            mPlayer.prepare(); // 进行缓冲
            skbProgress.setMax(mPlayer.getDuration());
            // The listener carries the target position. A value above 0 makes it seek there after
            // starting.
            mPlayer.setOnPreparedListener(new MyPreparedListener(currentTime));// 注册一个监听器
            playBtn.setText(getString(R.string.stop));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        playBtn = (Button) findViewById(R.id.play_btn);
        stopBtn = (Button) findViewById(R.id.stop_btn);
        replayBtn = (Button) findViewById(R.id.replay_btn);
        skbProgress = (SeekBar) findViewById(R.id.seekbar);

    }

    private final class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // The position is saved before stop, because a stopped player cannot report or
                // resume from it.
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        playPosition = mPlayer.getCurrentPosition(); // 记录音乐播放位置
                        mPlayer.stop(); // 电话来时停止播放
                    }
                    break;
                // Example: a call rings at 42000 ms, so idle calls play(42000). Clearing
                // playPosition afterwards keeps a later idle event from restarting playback.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (playPosition > 0
                            && tempFilePath != null) {
                        play(playPosition);
                        playPosition = 0;
                    }
                    break;
            }
        }
    }

    /**
     * 好比一个监听器，当MediaPlayer准备好了的时候触发
     */
    private final class MyPreparedListener implements MediaPlayer.OnPreparedListener {
        private int currentTime;

        public MyPreparedListener(int currentTime) {
            this.currentTime = currentTime;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback starts first, and the seek then moves it to the saved position, so a resume
            // after a call continues where it stopped.
            mPlayer.start(); // 开始播放
            if (currentTime > 0) { // 如果音乐不是从头播放
                mPlayer.seekTo(currentTime);
            }

        }
    }

    /**
     * Teardown order matters: unregister the call listener and stop the timer before releasing the
     * player. Setting mPlayer to null makes the timer task and Handler skip any late runs.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        // Deleting the copy means the next launch copies the file out of the container again.
        File audioTempFile = new File(tempFilePath);
        if (audioTempFile.exists()) {
            audioTempFile.delete();
        }
    }

    protected void onResume() {

        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }
}
