/*
 * Shows a just-recorded video for review before the caller uses it. The file path and size arrive
 * as intent extras. A thumbnail and a play icon cover a SurfaceView, and the MediaPlayer is only
 * created in surfaceCreated, once the surface exists, so every click handler works on the player
 * that method assigns. Starting playback posts MyRunnable, which counts the remaining seconds down
 * into videoTime_text once a second; every pause path removes it again. The back and retake
 * dialogs delete the file and finish, save copies it into the camera folder, and use returns path,
 * countdown text and size as the result.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.util.FileEncryptAndDecrypt;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.io.File;
import java.io.IOException;

/**
 * 当前显示Video的Actviity
 */
public class CompleteVideoActivity extends Activity implements
		SurfaceHolder.Callback {

	/**
	 * Buffer size passed to setFixedSize for the playback surface.
	 */
	private static final int MAX_WIDTH = 640;
	private static final int MAX_HEIGHT = 480;

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private TextView videoSize_text;
	private TextView videoTime_text;
	private MediaPlayer mMediaPlayer;
	private ImageButton change_camera;
	private ImageButton light_forbitten;
	private ImageView play_imgView;
	private ImageView video_thumbNail;

	AlertDialog alertDialogBack;

	String videoTime = "";
	String videoSize = "";

	AlertDialog reTakeDialog;
    AlertDialog sendDialog;

    private ImageView reTake_button;  //重新拍摄按钮

	/** 计算当前时间的两个变量 */
	int count = 0;
	/**
	 * Countdown text last written by MyRunnable and returned as THE_TIME_OF_VIDEO; it stays empty
	 * if playback never started.
	 */
	private String currentTime = "";

	private String videoPath;

	/** 标志当前是否处于播放状态 */
	boolean isPlaying = false;
	/** 处理myRunnable的Handler */
	Handler timeHandler = new Handler();
	/** 涵盖时间信息的Runnable */
	MyRunnable myRunnable = new MyRunnable();

	/**
	 * Formats count as "0:SS" and only then decrements it, so count 12 shows "0:12" and leaves 11,
	 * count 7 shows "0:07", and zero or less shows "0:00". It reposts itself every 1000 ms, so it
	 * keeps running until a pause, stop or completion path removes it.
	 */
	class MyRunnable implements Runnable {
		@Override
		public void run() {
			if (count >= 10) {
				currentTime = "0:" + count--;
			} else if (count > 0) {
				currentTime = "0:0" + count--;
			} else {
				currentTime = "0:00";
			}
			videoTime_text.setText(currentTime);
			timeHandler.postDelayed(myRunnable, 1000);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置屏幕长亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// requestWindowFeature above must run before setContentView, or the platform rejects the
		// window feature.
		setContentView(R.layout.act_complete_video);

		// 确保SDCard上有这个文件夹
		File storeVideosDir = new File(FileUtils.STORED_VIDEO_PATH);
		// Makes sure the stored-video folder exists, creating missing parents too.
		if (!storeVideosDir.exists() || !storeVideosDir.isDirectory()) {
			storeVideosDir.mkdirs();
		}

		// 初始化个View所显示的文字
		Intent fromMake = getIntent();
		Bundle video_data_bundle = fromMake.getExtras();
		// Both extras come from the launching intent; getExtras returning null would end onCreate
		// with an exception here.
		videoPath = video_data_bundle.getString("THE_PATH_OF_VIDEO");
		videoSize = video_data_bundle.getString("THE_SIZE_OF_VIDEO");

		// initFindViews must run first because initVideoThumbNail writes into video_thumbNail, and
		// both need videoPath read above.
		initFindViews();
		initVideoThumbNail();

		videoSize_text.setText(videoSize);

		// 通过SurfaceView显示视频
		mSurfaceHolder = mSurfaceView.getHolder();
		// surfaceCreated and surfaceDestroyed on this activity build and tear down the player as
		// the surface comes and goes.
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFixedSize(MAX_WIDTH, MAX_HEIGHT);
		// Push-buffer type is what older platform versions require for video surfaces; newer ones
		// ignore it.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 点击播放按钮播放视频, 点击SurfaceView暂停
		play_imgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides both overlays, starts playback and the countdown from the current count,
				// and marks isPlaying so a cancelled dialog knows to resume.
				if (!mMediaPlayer.isPlaying()) {
					play_imgView.setVisibility(View.GONE);
					video_thumbNail.setVisibility(View.GONE);
					mMediaPlayer.start();
					timeHandler.post(myRunnable);
					isPlaying = true;
					//调用SDK暂停其它播放器
					VoicePlayer.OtherPlayerManagerImpl.getInstance(CompleteVideoActivity.this).pauseOtherPlayer();
				}
			}
		});
		// Tapping the video pauses it but leaves isPlaying true, so cancelling the back or retake
		// dialog afterwards starts playback again.
		mSurfaceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMediaPlayer.isPlaying()) {
					play_imgView.setVisibility(View.VISIBLE);
					mMediaPlayer.pause();
					timeHandler.removeCallbacks(myRunnable);
				}
			}
		});

		// Built once and shared by the back icon and the back key.
		alertDialogBack = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.tip))
				.setMessage(
						getResources().getString(R.string.return_shot_video))
				.setNegativeButton(
						getResources().getString(com.lanretia.sdk.R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 取消返回, 恢复之前的播放状态
								alertDialogBack.dismiss();
								// Resumes only when playback had been started and has not
								// completed since.
								if (isPlaying) {
									mMediaPlayer.start();
									timeHandler.post(myRunnable);
									play_imgView.setVisibility(View.GONE);
								}
							}
						})
				.setPositiveButton(
						getResources().getString(com.lanretia.sdk.R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 清除保存到SCARD上的视频文件
								FileUtils.deleteGeneratedFile(videoPath);
								// Releasing here means the later onDestroy release finds a null
								// player and does nothing.
								releaseMediaPlayer();
								finish();
							}
						}).create();

		// 设置点击返回图标的onClickListener
		findViewById(com.melvenix.lib.R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Pausing before the dialog keeps the countdown in step with the player
						// while the user decides.
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.pause();
							timeHandler.removeCallbacks(myRunnable);
							play_imgView.setVisibility(View.VISIBLE);
						}
						alertDialogBack.show();
					}
				});
		// 重新拍摄
		reTake_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mMediaPlayer.isPlaying()) {
					// Like the other pause paths, this one removes myRunnable. The countdown
					// stops while the retake dialog is open.
					mMediaPlayer.pause();
					timeHandler.removeCallbacks(myRunnable);
					play_imgView.setVisibility(View.VISIBLE);
				}
				// Dialog提示是否重新获取
				reTakeDialog = new AlertDialog.Builder(
						CompleteVideoActivity.this)
						.setTitle(
								getResources().getString(R.string.tip))
						.setMessage(
								getResources().getString(R.string.try_shot_video))
						.setNegativeButton(
								getResources().getString(com.lanretia.sdk.R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										reTakeDialog.dismiss();
										if (isPlaying) {
											mMediaPlayer.start();
											timeHandler.post(myRunnable);
											play_imgView.setVisibility(View.GONE);
										}
									}
								})
						.setPositiveButton(
								getResources().getString(com.lanretia.sdk.R.string.sure),
								new DialogInterface.OnClickListener() {
									// Unlike the back dialog, confirming a retake also lets other
									// players resume, since this screen is closing.
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// 清除之前存储的视频文件
										FileUtils
												.deleteGeneratedFile(videoPath);
										releaseMediaPlayer();
										finish();
										// 恢复其他Player
										VoicePlayer.OtherPlayerManagerImpl.getInstance(CompleteVideoActivity.this).replyOtherPlayer();
                                        
									}
								}).create();
				reTakeDialog.show();
			}
		});
		// 保存视频
		findViewById(R.id.video_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 复制到相册目录并通知媒体扫描
				File videoFile = new File(videoPath);
                // The copy keeps the original file name, e.g. "<external
                // storage>/DCIM/Camera/<name>", so saving twice writes to the same path.
                String newVideoPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM"
					+ File.separator + "Camera" + File.separator + videoFile.getName();
                File newFile = new File(newVideoPath);
				FileUtils.copyFile(videoFile, newFile);

				Uri uri = Uri.fromFile(newFile);
				// Scanner broadcast makes the copied file appear in the device's media library.
				Intent BcIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				CompleteVideoActivity.this.sendBroadcast(BcIntent);
				ToastUtils.showMessage(CompleteVideoActivity.this, getResources().getString(R.string.video_save_to) + newVideoPath, Toast.LENGTH_LONG);
                          //如果开启文件保密，保存文件后进行加密
                          if (ShellSPConfigModule.getInstance().getWpsOpenMode()) {
                              try {
                                  FileEncryptAndDecrypt.encrypt(newVideoPath,getPackageName());
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  if (newFile.exists()) {
                                      newFile.delete();
                                  }
                              }
                          }
			}
		});

		// 使用视频并返回
		findViewById(R.id.video_use).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Stop rather than pause, because the screen finishes right after.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					timeHandler.removeCallbacks(myRunnable);
					play_imgView.setVisibility(View.VISIBLE);
				}
                VoicePlayer.OtherPlayerManagerImpl.getInstance(CompleteVideoActivity.this).replyOtherPlayer();
				// 获取到SCARD上的路径和视频时间的String
				Intent intent = new Intent();
				intent.putExtra("THE_PATH_OF_VIDEO", videoPath);
				intent.putExtra("THE_TIME_OF_VIDEO", currentTime);
				intent.putExtra("THE_SIZE_OF_VIDEO", videoSize);
				// 返回结果并结束本身
				setResult(36, intent);
				finish();
			}
		});
	}

	/**
	 * 初始化View Set的一些属性
	 */
	public void initFindViews() {
		// 切换摄像头按钮，不显示置灰
		change_camera = (ImageButton) findViewById(R.id.change_camera);
		// Camera controls from the shared layout have no use on this review screen, so they are
		// both disabled and hidden.
		change_camera.setEnabled(false);
		change_camera.setVisibility(View.GONE);

		// 开闪光灯按钮，置灰终止
		light_forbitten = (ImageButton) findViewById(R.id.light_forbitten);
		light_forbitten.setEnabled(false);
		light_forbitten.setVisibility(View.GONE);

		// 显示录好的视频大小
		videoSize_text = (TextView) findViewById(R.id.videoSize);
		// 显示视频时间
		videoTime_text = (TextView) findViewById(R.id.videoTime);

		mSurfaceView = (SurfaceView) findViewById(R.id.surface_play);
		video_thumbNail = (ImageView) findViewById(R.id.video_thumbNail);
		// Thumbnail and play icon start visible, covering the surface until the first play.
		video_thumbNail.setVisibility(View.VISIBLE);

		// 播放按钮
		play_imgView = (ImageView) findViewById(R.id.play_video);
		play_imgView.setVisibility(View.VISIBLE);

		// 重新拍摄按钮
		reTake_button = (ImageView) findViewById(R.id.rephotograph);
	}

	/**
	 * 初始化Video的Thumb Nail
	 */
	public void initVideoThumbNail() {
		// Extracts a frame from the file itself; if none can be read it returns null and the view
		// stays empty.
		Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Video.Thumbnails.MINI_KIND);
		video_thumbNail.setScaleType(ScaleType.CENTER_CROP);
		video_thumbNail.setImageBitmap(videoThumb);
	}

	/**
	 * 点击返回键, 暂停播放并提示是否返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key pauses and asks for confirmation just like the back icon; false is returned
		// for every key without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMediaPlayer.isPlaying()) {
				play_imgView.setVisibility(View.VISIBLE);
				mMediaPlayer.pause();
				timeHandler.removeCallbacks(myRunnable);
			}
			alertDialogBack.show();
		}
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * SurfaceView创建时调用
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 实例化多媒体播放器MediaPlayer
		mMediaPlayer = new MediaPlayer();
		// 初始状体, 还什么都没设置
		mMediaPlayer.reset();
		// 设置播放多媒体类型AudioManager.STREAM_MUSIC
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// prepare is synchronous, so the duration read below is available once it returns; any
		// failure is only printed.
		try {
			mMediaPlayer.setDataSource(videoPath);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.prepare();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// 获取好视频长度
		videoTime = FileUtils.getVideoFileTime(mMediaPlayer, videoPath);
		videoTime_text.setText(videoTime);
		// Whole seconds, rounded down: a 12,800 ms video gives count 12, so the countdown starts
		// at "0:12".
		count = mMediaPlayer.getDuration() / 1000;
		// 播放完后的监听器
		mMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Resetting count and the total-time text means the next play counts down
						// from the full length again.
						count = mMediaPlayer.getDuration() / 1000;
						videoTime_text.setText(videoTime);
						timeHandler.removeCallbacks(myRunnable);
						play_imgView.setVisibility(View.VISIBLE);
						isPlaying = false;
						// 恢复其他Player
						VoicePlayer.OtherPlayerManagerImpl.getInstance(CompleteVideoActivity.this).replyOtherPlayer();
					}
				});
	}

	/**
	 * SurfaceView被销毁时调用
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Destroying the surface releases the player; if the surface is created again,
		// surfaceCreated builds and prepares a new one and count starts from the full length.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			timeHandler.removeCallbacks(myRunnable);
		}
		releaseMediaPlayer();
	}

	/** 当Activity暂停时停止播放 */
	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses; isPlaying keeps its value, and the play icon is shown so the user can
		// restart.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			play_imgView.setVisibility(View.VISIBLE);
			mMediaPlayer.pause();
			timeHandler.removeCallbacks(myRunnable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMediaPlayer();
	}

	/**
	 * 释放MediaPlayer
	 */
	public void releaseMediaPlayer() {
		// Null check plus clearing the field makes repeated calls, such as a dialog release
		// followed by onDestroy, harmless.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
