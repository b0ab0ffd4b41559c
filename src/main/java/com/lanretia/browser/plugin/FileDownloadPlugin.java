/*
 * Downloads a file requested by page script into a per-app folder and hands the transfer to
 * AttachmentDownloadService. execute copies the cookie, app code and the sandbox and download
 * switches from the web view settings into fields, parses the request, rewrites the url through
 * the proxy when one is set, and calls downloadFile. downloadFile picks the target folder; if the
 * file already exists, it asks whether to download again or open the saved copy.
 * startDownloadService picks a free name, records the attachment at the head of the app's saved
 * list, and starts the service with the same details as extras.
 */
package com.lanretia.browser.plugin;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lanretia.base.util.VirtualAppContants;
import com.lanretia.browser.entity.Attachment;
import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.browser.entity.EMMSerializableMap;
import com.lanretia.browser.proxy.EMMProxy;
import com.lanretia.browser.service.AttachmentDownloadService;
import com.lanretia.browser.util.AttachmentDataUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.container.FileContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件下载
 */
public class FileDownloadPlugin extends EMMJSPlugin {
	private String cookie;//cookie
	private String appCode;
	private String PLUGIN_APP_FILE_FLODER="/plugin_app_file";
	/**
	 * Set only in execute; downloadFile and chooseUniqueFilename read it, so they depend on
	 * execute having run.
	 */
	private boolean isDisableSandbox;
	private boolean isDisableDownload;// 下载功能开关
	@Override
	public boolean execute(final EMMJSMethod jsMethod) {
		String url = null;
		String fileName = null;
		String data = null;
		EMMSerializableMap headerMap = null;
		//代理设置
		EMMProxy mProxy = mWebView.getEMMSettings().getProxy();
		//cookie
		cookie = mWebView.getEMMSettings().getCookie();
		//appcode
		appCode =  mWebView.getEMMSettings().getAppCode();
		//是否禁用沙箱
		isDisableSandbox = mWebView.getEMMSettings().isDisableSanbox();
		//是否禁用下载
		isDisableDownload = mWebView.getEMMSettings().isDisableDownload();
		DebugLogger.log(Log.DEBUG, "FileDownloadPlugin", "isDisableDownload:"+isDisableDownload);
		// When downloads are disabled, only a dialog is shown and false is returned; nothing is
		// parsed.
		if(isDisableDownload){
			//文件下载功能已经被控制,直接返回false
			ctx.showActionDialog("\u7531\u4e8e\u63a7\u5236\u7b56\u7565\u89c4\u5219\u9650\u5236\uff0c\u7981\u6b62H5\u5e94\u7528\u9644\u4ef6\u4e0b\u8f7d", null, null, null, null);
			return false;
		}else{
			// fileName and url are required. A JSONException stops parsing there but the download
			// still proceeds with the values read so far, and a null fileName is then rejected by
			// downloadFile.
			try {
				JSONObject paramJsonObj = new JSONObject(jsMethod.getParam());
				fileName = paramJsonObj.getString("fileName");
				url = paramJsonObj.getString("url");
				if(paramJsonObj.has("requestParam")){
					data = paramJsonObj.getString("requestParam");
				}
				// 头文件参数
				if (paramJsonObj.has("requestHeaders")) {
					headerMap = new EMMSerializableMap();
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject header = paramJsonObj.getJSONObject("requestHeaders");
					Iterator<String> it = header.keys();
					while (it.hasNext()) {
						String key = it.next();
						String value = header.getString(key);
						map.put(key, value);
					}
					headerMap.setMap(map);
				}
			} catch (JSONException e) {
				DebugLogger.log("fileDownload", e);
			}

			if (mProxy != null) {
				url = mProxy.formatUrl(url);
			}
			downloadFile(url, fileName,data,headerMap);
			return true;
		}

	}

	public void downloadFile(final String url,final String fileName,
							 final String data,final EMMSerializableMap headerMap) {
		String path ;
		File  targetFile;
		// Rejects null, empty, "." and "..", and names containing '/', '\\' or NUL, so the name
		// cannot leave the app folder; such a request is dropped silently.
		if (!isPlainFileName(fileName)) {
			return;
		}
		// With the sandbox off the target is a real path under VP_STORAGE_ATTACHMENT_PATH; with it
		// on, the path is relative to the file container and resolved by getFile.
		if(isDisableSandbox){
			path = VirtualAppContants.VP_STORAGE_ATTACHMENT_PATH+ "/"+appCode+"/";
			targetFile = new File(path, fileName);
		}else{
			FileContainer container = EMMSandboxUtil.getFileContainer(mContext);
			path = PLUGIN_APP_FILE_FLODER+"/"+appCode+"/";
			// Without a container nothing happens and the page gets no reply.
			if (container == null) {
				return;
			}
			targetFile = container.getFile(path+fileName);
		}
		final String fileFloderPath = path;

		if (targetFile != null) {
			// An existing file opens a two-button dialog. The first listener downloads again under
			// a fresh name, and the second opens the saved copy through ctx.openFile.
			if (targetFile.exists()) {
				ctx.showActionDialog("\u6587\u4ef6\u5df2\u7ecf\u5b58\u5728\u4e0b\u8f7d\u5217\u8868\u4e2d", "\u91cd\u65b0\u4e0b\u8f7d",
						"\u76f4\u63a5\u6253\u5f00", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										startDownloadService(fileFloderPath,fileName,url,data,headerMap);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Attachment attachment = new Attachment();
										attachment.setPath(fileFloderPath + fileName);
										attachment.setFileName(fileName);
										ctx.openFile(attachment);
									}
								});

			} else {
				startDownloadService(fileFloderPath,fileName,url,data,headerMap);
			}
		}
	}


	private void startDownloadService(String fileFloderPath,String fileName,String url,String data,EMMSerializableMap headerMap){
		String filename = chooseUniqueFilename(fileFloderPath,fileName);
		Toast.makeText(mContext, "\u5f00\u59cb\u4e0b\u8f7d", Toast.LENGTH_SHORT).show();

		// The new record goes in at index 0, so the saved list runs newest first; a null list
		// starts empty.
		List<Attachment> attList = AttachmentDataUtil.getAttachmentList(mContext,appCode);
		if(attList == null){
			attList = new ArrayList<Attachment>();
		}
		Attachment attachment = new Attachment();
		UUID uuid = UUID.randomUUID();
		attachment.setUuid(uuid.toString());
		attachment.setUrl(url);
		attachment.setTimestamp(System.currentTimeMillis());
		attachment.setFileName(filename);
		attachment.setPath(fileFloderPath + filename);
		attachment.setAppCode(appCode);
		attachment.setDisableSandbox(isDisableSandbox);
		//加载cookie
		attachment.setCookie(cookie);
		attachment.setHeaderMap(headerMap);
		attList.add(0,attachment);
		AttachmentDataUtil.saveAttachmentList(mContext, attList, appCode);

		Intent intent = new Intent(mContext,
				AttachmentDownloadService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("attachment", attachment);
		//传递cookie
		intent.putExtra("cookie", cookie);
		intent.putExtra("data", data);
		//传递header参数
		intent.putExtra("header",headerMap);
		intent.putExtra("disable_sandbox",isDisableSandbox);
		mContext.startService(intent);
	}

	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0
				&& !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf('\0') < 0;
	}

	/**
	 * Splits at the last dot and counts up until no file exists. If report.pdf and report(1).pdf
	 * exist, the loop stops at 2 and returns report(2).pdf; a name without a dot, such as notes,
	 * becomes notes(1).
	 */
	private String chooseUniqueFilename(String fileFloderPath,String filename) {

		// 无扩展名时整个名称作为文件名
		int dotIndex = filename.lastIndexOf(".");
		String sub_filename = dotIndex != -1 ? filename.substring(0, dotIndex) : filename;
		String extname = dotIndex != -1 ? filename.substring(dotIndex,
				filename.length()) : "";

		int suffix_no = 0;
		File targetFile;
		// Checks the same storage the download writes to, branching on the sandbox flag as
		// downloadFile does.
		if(isDisableSandbox){
			targetFile = new File(fileFloderPath + filename);
			while (targetFile.exists()) {
				suffix_no++;
				targetFile = new File(fileFloderPath  + sub_filename
						+ "(" + suffix_no + ")" + extname);
			}
		}else {
			FileContainer container = EMMSandboxUtil.getFileContainer(mContext);
			targetFile = container.getFile(fileFloderPath + filename);
			while (targetFile.exists()) {
				suffix_no++;
				targetFile = container.getFile(fileFloderPath
						+ sub_filename + "(" + suffix_no + ")"
						+ extname);
			}

		}



		if (suffix_no != 0) {
			return sub_filename + "(" + suffix_no + ")" + extname;
		}
		return filename;
	}






}
