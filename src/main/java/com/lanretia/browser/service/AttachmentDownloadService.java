/*
 * Android service that downloads attachments on a shared thread pool and tracks their status.
 * onStartCommand reads the attachment, cookie, file name, sandbox flag and header extras, then
 * builds request headers. It starts an AttachmentDownloadTask registered under the attachment
 * UUID. Each task's AppDownloadCallback updates the status in the static attachmentMap, persists
 * it, and broadcasts changes. On success or a 404 it also rewrites the per-app attachment list.
 * Listeners added through the binder get progress on every loading update. The static maps are
 * created in onCreate, so the static accessors return null before the service exists.
 */
package com.lanretia.browser.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanretia.appstore.entity.App;
import com.lanretia.appstore.utils.AppStoreDataUtil;
import com.lanretia.base.util.EMMInitSettingUtil;
import com.lanretia.base.util.VirtualAppContants;
import com.lanretia.browser.entity.Attachment;
import com.lanretia.browser.entity.EMMSerializableMap;
import com.lanretia.browser.util.AttachmentDataUtil;
import com.lanretia.browser.util.EMMBrowserContants;
import com.lanretia.https.callback.DownloadCallback;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.container.FileContainer;
import com.lanretia.sandbox.util.EMMThirdAppOperateDataUtil;
import com.lanretia.tools.EMMThirdAppOperateUploadUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*********************************************
 * 
 * 类描述： 下载服务
 ********************************************/
public class AttachmentDownloadService extends Service{
	
	/** 下载任务线程池参数 */
	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 20;
	/**
	 * Keep-alive is one second for threads above the core count.
	 */
	private static final int KEEP_ALIVE = 1;

	
	/**
	 * Attachment statuses keyed by UUID: the in-memory copy of what AttachmentDataUtil persists.
	 * It is static so getAttachmentMap works without a service instance.
	 */
	private static Map<String, Attachment> attachmentMap;
	/** 下载任务列表 */
	private static Map<String, AttachmentDownloadTask> appDownloadTaskMap;
	
	/**
	 * Unbounded queue, so ThreadPoolExecutor queues extra tasks instead of creating threads beyond
	 * the five core ones.
	 */
	private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>();  
	
	/**
	 * Folder prefix used for completed paths when the sandbox is in use.
	 */
	private String PLUGIN_APP_FILE_FLODER = "/plugin_app_file";
	
	private Context mContext = this;
	
	private List<DownloadProgressListenter> mListenters;
	
	/** 下载任务线程池 **/
	private static final ThreadPoolExecutor threadPoolExecutorsExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sWorkQueue);  
	
	/*****************************************************
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 ******************************************************/
	@Override
	public IBinder onBind(Intent intent) {
		// Clients bind, call getService() and then register listeners or stop and cancel
		// downloads.
		return new AttachmentDownloadServiceBinder();
	}

	
	/*****************************************************
	 * 
	 * @see android.app.Service#onDestroy()
	 ******************************************************/
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*****************************************************
	 * 
	 * 类描述： AttachmentDownloadService 的binder类。
	 *
	 ******************************************************/
   public class AttachmentDownloadServiceBinder extends Binder {
   		/**
   		 * 获取要link的service对象
   		 * 
   		 * @return AttachmentDownloadService
   		 */
       public AttachmentDownloadService getService() {
           return AttachmentDownloadService.this;
       }
   }

	/*****************************************************
	 * 
	 * @see android.app.Service#onCreate()
	 ******************************************************/
	@Override
	public void onCreate() {
		super.onCreate();
		// Loads persisted statuses, or starts empty. The task map is always new, so tasks from an
		// earlier instance are not tracked.
		attachmentMap = AttachmentDataUtil.getAttachmentMap(getApplicationContext());
		if (attachmentMap == null) {
			attachmentMap = new HashMap<String, Attachment>();
		}
		appDownloadTaskMap = new HashMap<String, AttachmentDownloadTask>();
		mListenters = new ArrayList<DownloadProgressListenter>();
	}
	/*****************************************************
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 ******************************************************/
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Attachment appStatus = null;

		String cookie = null;
		String fileName = null;
		boolean disableSandBox = false;
		EMMSerializableMap emmMap = null;
		
		if(intent != null && intent.hasExtra("attachment")){
			appStatus = (Attachment) intent.getExtras().getSerializable("attachment");
		}
		
		if (intent != null && intent.hasExtra("cookie")) {
			cookie = intent.getExtras().getString("cookie");
		}
		
		if(intent != null && intent.hasExtra("data")){
			fileName = intent.getExtras().getString("data");
		}
		
		if(intent != null && intent.hasExtra("disable_sandbox")){
			disableSandBox = intent.getExtras().getBoolean("disable_sandbox", false);
		}
		// Without an "attachment" extra, or with a null intent, no download starts.
		if(appStatus == null){
			return super.onStartCommand(intent, flags, startId);
		}

		if (intent != null && intent.hasExtra("header")) {
			emmMap = (EMMSerializableMap) intent.getExtras().getSerializable("header");
		}
		
		String url = appStatus.getUrl();
		// The cookie goes in first and header-map entries after it, so a "Cookie" key in the map
		// replaces it. Every header value must be non-null because toString is called on it.
		Map<String, String> headerMap = new HashMap<String, String>();
		if (null != cookie) {
			headerMap.put("Cookie", cookie);
		}

		if (null != emmMap && null != emmMap.getMap()) {
			Map<String, Object> tempMap = emmMap.getMap();
			for (String key : tempMap.keySet()) {
				headerMap.put(key, tempMap.get(key).toString());
			}
		}

		AttachmentDownloadTask downloadManagerTask = new AttachmentDownloadTask(this, appStatus.getPath(), fileName , disableSandBox,
                new AppDownloadCallback(appStatus, disableSandBox));
		
		// Registered under the UUID so stop and cancel can find the task; starting the same UUID
		// again replaces the entry.
		appDownloadTaskMap.put(appStatus.getUuid(), downloadManagerTask);
		
		downloadManagerTask.setFileName(appStatus.getFileName());
		downloadManagerTask.setHeader(headerMap);
		// From Honeycomb on, tasks run in parallel on the pool; earlier versions use the default
		// execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			//并发
			downloadManagerTask.executeOnExecutor(threadPoolExecutorsExecutor,url);  	
		}else{
			// 单线程
			downloadManagerTask.execute(url);
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	
	/*****************************************************
	 * 
	 * 类描述： 下载回调
	 *
	 ******************************************************/
	private class AppDownloadCallback implements DownloadCallback {

		private Attachment attachment;
		private long startSize;
		private boolean isDisableSanbox;
		
		public AppDownloadCallback(Attachment attachment, boolean isDisableSanbox){
			this.attachment = attachment;
			this.isDisableSanbox = isDisableSanbox;
		}
		
		@Override
		public void onError(int errorCode) {
			// Reads the status object from attachmentMap, which onStart filled for this UUID.
			appDownloadTaskMap.remove(attachment.getUuid());
			Attachment appStatus = attachmentMap.get(attachment.getUuid());
			// 404：下载文件不存在
			if(errorCode == HttpURLConnection.HTTP_NOT_FOUND){
				Toast.makeText(AttachmentDownloadService.this, "下载文件不存在", Toast.LENGTH_SHORT).show();
				// 设置文件不存在状态
				appStatus.setStatus(EMMBrowserContants.DOWNLOAD_NOT_FOUND);
				List<Attachment> attachmentList = AttachmentDataUtil.getAttachmentList(AttachmentDownloadService.this, appStatus.getAppCode());
				if(attachmentList != null){
					// The loop breaks right after remove, so the iterator is never advanced after
					// the list changes.
					for (Attachment attachment : attachmentList) {
						if(attachment.getUuid().equals(appStatus.getUuid())){
							// 删除不存在的文件
							attachmentList.remove(attachment);
							break;
						}
					}
					AttachmentDataUtil.saveAttachmentList(mContext, attachmentList, appStatus.getAppCode());
				}
			}else {
				// Any error other than 404 leaves the entry marked stopped rather than removing
				// it.
				appStatus.setStatus(EMMBrowserContants.DOWNLOAD_STOP);
			}
			// Persisted and broadcast in both cases, and the failed file is also reported to the
			// audit upload.
			AttachmentDataUtil.saveAttachmentMap(mContext.getApplicationContext(), attachmentMap);
			sendUpdateProgressReceiver(appStatus);
			
			onUploadDownLoadFileBehavior(attachment);
		}

		@Override
		public void onLoading(long current, long count) {
			// onStart put this same object into attachmentMap, so a stop set by stopDownloadTask
			// is seen here and later updates are ignored.
			if(attachment != null && attachment.getStatus() != EMMBrowserContants.DOWNLOAD_STOP){
				if(startSize == 0){
					// Records the first reported position, e.g. a first update of 2048 bytes sets
					// startSize to 2048.
					startSize=current-startSize;
				}
				attachment.setCurSize(current);
				attachment.setStatus(EMMBrowserContants.DOWNLOAD_ING);
				attachment.setSize(count);
				// Listeners are notified on every update; broadcasts only go out on start, finish,
				// stop and error.
				notifyAllListener(attachment);
			}
		}
		
		@Override
		public void onStart() {
			// Recreates the map if it is null, for example after getAttachmentMap replaced it.
			if (attachmentMap == null) {
				attachmentMap = new HashMap<String, Attachment>();
			}
			attachment.setStatus(EMMBrowserContants.DOWNLOAD_START);

			attachmentMap.put(attachment.getUuid(), attachment);
			// 保存下载列表
			AttachmentDataUtil.saveAttachmentMap(mContext.getApplicationContext(),
					attachmentMap);

			// 发送通知给页面
			sendUpdateProgressReceiver(attachment);

		}

		@Override
		public void onSuccess(String result) {
            // 附件保存目录
			String fileFodler ;
			// For example, appCode "A1" with file "f.pdf" and the sandbox in use gives
			// "/plugin_app_file/A1/f.pdf".
			if(isDisableSanbox){
				fileFodler = VirtualAppContants.VP_STORAGE_ATTACHMENT_PATH + "/" + attachment.getAppCode() + "/";
			} else{
				fileFodler = PLUGIN_APP_FILE_FLODER + "/" + attachment.getAppCode() + "/";
			}


            if (attachmentMap != null && attachment != null) {
				Attachment appStatus = attachment;
				// 设置下载完成状态
				appStatus.setStatus(EMMBrowserContants.DOWNLOAD_FINISH);
				appStatus.setPath(fileFodler + appStatus.getFileName());
				// With no size known (-1 or 0), the length is read from the stored file, through
				// the sandbox container unless the sandbox is disabled.
				if(appStatus.getSize() == -1 || appStatus.getSize() == 0){
					if (isDisableSanbox) {
						File file = new File(appStatus.getPath());
						appStatus.setSize(file.length());
					} else {
						FileContainer fileContainer = EMMSandboxUtil.getFileContainer(mContext);
						if (fileContainer != null) {
							appStatus.setSize(fileContainer.getFile(appStatus.getPath()).length());
						}
					}
				}
				// 发送文件下载通知
				sendUpdateProgressReceiver(appStatus);

				// 将附件添加到附件列表
				List<Attachment> attachmentList = AttachmentDataUtil.getAttachmentList(AttachmentDownloadService.this
						, appStatus.getAppCode());

				if (attachmentList == null) {
					attachmentList = new ArrayList<Attachment>();
				}
				// A non-empty list has the entry with the same app code and UUID replaced in
				// place. The attachment is appended only when the list is empty.
				if (attachmentList.size() != 0) {
					// 修改列表中的状态
					int index = 0;
					for (Attachment temp : attachmentList) {
						if (TextUtils.equals(temp.getAppCode(),appStatus.getAppCode())
								&& TextUtils.equals(temp.getUuid(), appStatus.getUuid())) {
							attachmentList.set(index, appStatus);
							break;
						}
						// Tracks the position for set(), which for-each does not give. set() does
						// not change the list's structure, so iteration stays valid.
						index++;
					}
				}else {
					attachmentList.add(appStatus);
				}
				
				//保存附件列表
				AttachmentDataUtil.saveAttachmentList(mContext, attachmentList,appStatus.getAppCode());

				// 保存下载列表
				AttachmentDataUtil.saveAttachmentMap(mContext.getApplicationContext(),attachmentMap);
				// The finished task is dropped only inside this branch.
				appDownloadTaskMap.remove(attachment.getUuid());
			}

			
			onUploadDownLoadFileBehavior(attachment);
		}
		
	}
	
	/**
	 * 上传文件操作
	 * @param attachment
	 */
	private void onUploadDownLoadFileBehavior(Attachment attachment) {
		//是否需要上传文件操作
		if (EMMInitSettingUtil.getInstance().getInitSettings().isNeedUploadSandboxAudit()) {
			// Runs only when init settings ask for a sandbox audit. It sends a one-entry JSON
			// array with the file name and size, and the app name is "" when the app is not found.
			App app = AppStoreDataUtil.getAppByAppCode(mContext,attachment.getAppCode());
			StringBuffer fileJson = new StringBuffer();
			fileJson.append("[");
			EMMThirdAppOperateDataUtil.attachment2JsonStr(fileJson, attachment.getFileName(), attachment.getSize()+""
					,"2",false);
			fileJson.append("]");
			EMMThirdAppOperateUploadUtil.onUploadFileOperateBehavior(mContext, fileJson.toString()
					, "2", app != null ? app.getAppname() : ""
					, attachment.getAppCode());
		}
	}
	
	/***
	 * 取消下载任务
	 * @param taskID
	 * @return
	 */
	public boolean cancelDownloadTask(String taskID){
		AttachmentDownloadTask task = appDownloadTaskMap.get(taskID);
		// cancel(false) does not interrupt a running task.
		if(task != null)
			task.cancel(false);
		
		// Removes the entry from both maps and persists the result, even for an unknown id, and
		// always returns true.
		appDownloadTaskMap.remove(taskID);
		// 清理内存缓存和磁盘缓存
		attachmentMap.remove(taskID);
		saveAttachmentMap(mContext);
		
		return true;
	}

	public boolean stopDownloadTask(String taskID){
		AttachmentDownloadTask task = appDownloadTaskMap.get(taskID);
		// Unlike cancel, the status entry stays in attachmentMap, marked stopped.
		Attachment appStatus = attachmentMap.get(taskID);

		if(task != null){
			task.cancel(false);
			appDownloadTaskMap.remove(taskID);

		}
		
		if(appStatus != null){
			appStatus.setStatus(EMMBrowserContants.DOWNLOAD_STOP);
		}
		
		saveAttachmentMap(mContext);
		// 更新进度到页面上
        	sendUpdateProgressReceiver(appStatus);

		
		return true;
	}
	

	
	/**
	 * 下载进度更新广播
	 */
	public void sendUpdateProgressReceiver(Attachment appStatus) {
		Intent intent = new Intent();
		// Receivers get the Serializable Attachment under the "attachment" extra.
		intent.setAction("com.velnevik.seldarex.emm.APP_PLUGIN_PROGRESS_RECEIVER_ACTION");
		intent.putExtra("attachment", appStatus);
		sendBroadcast(intent);
	}

	public static Map<String, Attachment> getAttachmentMap(Context context) {
		// Reloads from storage only when the map exists but is empty, and returns null before
		// onCreate has run.
		if(attachmentMap != null && attachmentMap.isEmpty()){
			Map<String, Attachment> downloadStatusMap = AttachmentDataUtil.getAttachmentMap(context.getApplicationContext());
			attachmentMap = downloadStatusMap;
		}
		
		return attachmentMap;
	}


	public static boolean saveAttachmentMap(Context context) {
		return AttachmentDataUtil.saveAttachmentMap(context, attachmentMap);
	}


	/**
	 * 通知所有监听者
	 * @param appStatus
	 */
	 public void notifyAllListener(Attachment appStatus){
		 if(!mListenters.isEmpty()){
			 for(DownloadProgressListenter listener : mListenters){
				 listener.onProgress(appStatus);
			 }
		 }
	 }
	 
	 public void addListenter(DownloadProgressListenter listener){
		 // Duplicates are allowed, so a listener added twice is notified twice.
		 mListenters.add(listener);
		 System.out.println("addListenter:" + mListenters.size());
	 }
	 
	 public void removeListenter(DownloadProgressListenter listener){
		 mListenters.remove(listener);
		 System.out.println("removeListenter:" + mListenters.size());
	 }
	
}
