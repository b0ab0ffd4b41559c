package com.lanretia.secure.policy.scan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.sandbox.util.MD5FileUtil;
import com.lanretia.sandbox.util.StringUtil;
import com.lanretia.secure.policy.entity.UpdateVirusInfo;
import com.lanretia.secure.policy.entity.VirusBaseInfo;
import com.lanretia.secure.policy.util.VirusDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 用于判断是否有病毒执行体的类
 * 创建两套病毒库，一套本地病毒库，一套远程的病毒库，可以通过网络获取最新病毒库
 */
public class VirusManage {
	// 未知应用
	private final static String UNKNOWN_SOFT = "-1";
	// 安全应用
	private final static String SAFE_SOFT = "0";

	/**
	 * Message codes. Each one maps to exactly one VirusHandler callback in handleMessage.
	 */
	private final static int NETWORK_INTERRUPTION = 1;
	private final static int TIME_OUT = 2;
	private final static int BEFORE_SCAN = 3;
	private final static int SCANING_VIRUS = 4;
	private final static int SCANING_SAFE = 5;
	private final static int AFTER_SCAN = 6;
	private final static int PROCESS_SCAN = 7;
	private final static int AFTER_UPDATE = 8;
	private final static int SCANING_STOP = 9;
	private final static int SCANING_PAUSE = 10;
	private final static int SCANING_CONTINUE = 11;

	private final VirusHandler handler;
	private final Context context;

	/**
	 * These lists are cleared and refilled by every scan. The same instances are handed to
	 * callbacks, so a callback holding them sees later scans' changes.
	 */
	private List<PackageInfo> safeSoftware;
	private List<PackageInfo> virusSoftware;

	private VirusService virusService;

	private Handler innerHandler;
	/**
	 * Read by the scan thread before each app. Setting it ends the loop at the next app, not at
	 * once.
	 */
	private boolean isStop;
	/**
	 * Blocks a second scan started through scanInstalledSoftware() or a continue while one is
	 * running.
	 */
	private boolean isScaning;
	/**
	 * Package names already handled. They survive pause/continue so a continued scan skips them.
	 */
	private Vector<String> cacheSoftware;

	protected VirusManage(Context context, VirusHandler handler) {
		this.context = context;
		Log.i("context_scanner", context.toString());
		this.isStop = false;
		this.handler = handler;
		this.virusService = new VirusService(context);
		this.safeSoftware = new ArrayList<PackageInfo>();
		this.virusSoftware = new ArrayList<PackageInfo>();
		this.cacheSoftware = new Vector<String>();

		// The no-argument Handler binds to the Looper of the constructing thread, so VirusManage
		// must be built on a thread that has one, such as the main thread.
		this.innerHandler = new Handler() {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void handleMessage(Message msg) {
				// Stop, pause, continue, timeout and interruption messages carry an empty map, so
				// map.get gives null for them.
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				switch (msg.what) {
				case NETWORK_INTERRUPTION:
					VirusManage.this.handler.networkInterruptionHandler(context);
					break;
				case TIME_OUT:
					VirusManage.this.handler.timeoutHandler(context);
					break;
				case BEFORE_SCAN:
					VirusManage.this.handler.beforeScanHandler((List<PackageInfo>) map
							.get("installedSoftware"), context);
					break;
				case SCANING_VIRUS:
					VirusManage.this.handler.scanningHandler(
							(Integer) map.get("max"),
							(Integer) map.get("count"), null,
							(PackageInfo) map.get("software"), context);
					break;
				case SCANING_SAFE:
					VirusManage.this.handler.scanningHandler(
							(Integer) map.get("max"),
							(Integer) map.get("count"),
							(PackageInfo) map.get("software"), null, context);
					break;
				case AFTER_SCAN:
					VirusManage.this.handler.afterScanHandler(
							(List<PackageInfo>) map.get("safeSoftware"),
							(List<PackageInfo>) map.get("virusSoftware"),
							context);
					break;
				case PROCESS_SCAN:
					VirusManage.this.handler.processVirusSoftwareHandler(
							(List<PackageInfo>) map.get("safeSoftware"),
							(List<PackageInfo>) map.get("virusSoftware"),
							context);
					break;
				case AFTER_UPDATE:
					VirusManage.this.handler.afterUpdateRepositoryHandler(
							context, (List<PackageInfo>) map.get("virusSoftware"));
					break;
				case SCANING_STOP:
					VirusManage.this.handler.stopScanHandler(
							(List<PackageInfo>) map.get("safeSoftware"),
							(List<PackageInfo>) map.get("virusSoftware"),
							context);
					break;
				case SCANING_PAUSE:
					VirusManage.this.handler.pauseScanHandler(
							(List<PackageInfo>) map.get("safeSoftware"),
							(List<PackageInfo>) map.get("virusSoftware"),
							context);
					break;
				case SCANING_CONTINUE:
					VirusManage.this.handler.continueScanHandler(context);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 停止正在执行中的病毒扫描
	 */
	protected void stopScanInstalledSoftware() {
		// The stop callback is posted at once and may run before the scan thread has noticed the
		// flag.
		this.isStop = true;
		Message msg = Message.obtain();
		Map<String, Object> map = new HashMap<String, Object>();
		msg.what = SCANING_STOP;
		msg.obj = map;
		this.innerHandler.sendMessage(msg);
	}

	/**
	 * 暂停正在执行中的病毒扫描
	 */
	protected void pauseScanInstalledSoftware() {
		// Same as stop. Pause differs only in that a later continue keeps the cache of handled
		// packages.
		this.isStop = true;
		Message msg = Message.obtain();
		Map<String, Object> map = new HashMap<String, Object>();
		msg.what = SCANING_PAUSE;
		msg.obj = map;
		this.innerHandler.sendMessage(msg);
	}

	/**
	 * 继续未完成的病毒扫描
	 */
	protected void continueScanInstalledSoftware() {
		this.isStop = false;
		Message msg = Message.obtain();
		Map<String, Object> map = new HashMap<String, Object>();
		msg.what = SCANING_CONTINUE;
		msg.obj = map;
		this.innerHandler.sendMessage(msg);
		// Starts a scan only when none is marked running, without clearing the cache.
		if (!this.isScaning) {
			this.isScaning = true;
			scanInstalledSoftware(true);
		}
	}

	/**
	 * 执行病毒扫描 1.获取设备已安装的应用列表 2.将应用列表依次与服务端的病毒库进行比较
	 */
	protected void scanInstalledSoftware() {
		// A scan only starts when none is marked running.
		if (!this.isScaning) {
			this.isScaning = true;
			this.isStop = false;
			scanInstalledSoftware(false);
		}
	}

	/**
	 * 更新病毒扫描库，可以检测出某些变种的新增病毒
	 */
	protected void updateVirusRepository() {
		new Thread() {
			public void run() {
				// 判断是否有网络
				if (!isNetworkConnected(VirusManage.this.context)) {
					Message msg = Message.obtain();
					Map<String, Object> map = new HashMap<String, Object>();
					msg.what = NETWORK_INTERRUPTION;
					msg.obj = map;
					VirusManage.this.innerHandler.sendMessage(msg);
				} else {
					// GET_SIGNATURES is needed so signatures[0] is filled for the feature code.
					List<PackageInfo> installedSoftware = VirusManage.this.context
							.getPackageManager().getInstalledPackages(
									PackageManager.GET_SIGNATURES);
					// 首次进行更新，本地数据为空
					if (!VirusManage.this.virusService.isExistLocalSoftware()) {
						List<VirusBaseInfo> infoList = new ArrayList<VirusBaseInfo>();
						for (PackageInfo info : installedSoftware) {
							// Feature code is the MD5 of the first signing certificate's char
							// string.
							String strFeatureCode = MD5FileUtil.getMD5String(info.signatures[0].toCharsString());
							VirusBaseInfo params = new VirusBaseInfo();
							params.setStrFeatureCode(strFeatureCode);
							params.setStrAppPackage(info.packageName);
							params.setUidVirusID(StringUtil.createUID());
							params.setiVirusType(UNKNOWN_SOFT);
							infoList.add(params);
						}
						VirusDataUtil.saveVirusBaseInfoList(
								VirusManage.this.context, infoList);
					}
					// 更新本地软件库
					UpdateVirusInfo result = VirusManage.this.virusService
							.updateLocalSoftwareRepository();
					// On failure, interruption or timeout is reported, but the method still goes
					// on and sends AFTER_UPDATE.
					if (!result.isSuccess()) {
						if (!isNetworkConnected(VirusManage.this.context)) {
							Message msg = Message.obtain();
							Map<String, Object> map = new HashMap<String, Object>();
							msg.what = NETWORK_INTERRUPTION;
							msg.obj = map;
							VirusManage.this.innerHandler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							Map<String, Object> map = new HashMap<String, Object>();
							msg.what = TIME_OUT;
							msg.obj = map;
							VirusManage.this.innerHandler.sendMessage(msg);
						}
					}
					List<PackageInfo> virusList = new ArrayList<PackageInfo>();
					if (result.getFeatureCodes() != null
							&& !result.getFeatureCodes().isEmpty()) {
						// For each returned feature code only the first installed package with
						// that code is listed, because of the break.
						for (String featureCode : result.getFeatureCodes()) {
							for (PackageInfo packageInfo : installedSoftware) {
								String strFeatureCode = MD5FileUtil
										.getMD5String(packageInfo.signatures[0]
												.toCharsString());
								if (strFeatureCode.equals(featureCode)) {
									virusList.add(packageInfo);
									break;
								}
							}
						}
					}

					Message msg = Message.obtain();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("virusSoftware", virusList);
					msg.what = AFTER_UPDATE;
					msg.obj = map;
					VirusManage.this.innerHandler.sendMessage(msg);

				}
			}
		}.start();
	}

	/**
	 * 执行逻辑： 1.首先查询本地病毒库中该应用的记录 2.如果记录为未知，再与服务器核对
	 */
	protected void scanInstalledSoftware(final boolean isContinue) {
		new Thread() {
			public void run() {
				List<PackageInfo> installedSoftware = VirusManage.this.context
						.getPackageManager().getInstalledPackages(
								PackageManager.GET_SIGNATURES);
				// 获取设备已安装的应用个数，用于页面显示进度条
				int max = installedSoftware.size();
				// max counts all installed apps, including those later skipped from the cache.
				Message msg = Message.obtain();
				Map<String, Object> map = new HashMap<String, Object>();
				msg.what = BEFORE_SCAN;
				map.put("installedSoftware", installedSoftware);
				msg.obj = map;
				VirusManage.this.innerHandler.sendMessage(msg);
				// When offline the scan still runs from the local library. Only an empty library
				// ends it, and then no AFTER_SCAN is sent.
				if (!isNetworkConnected(VirusManage.this.context)) {
					msg = Message.obtain();
					Map<String, Object> map1 = new HashMap<String, Object>();
					msg.what = NETWORK_INTERRUPTION;
					msg.obj = map1;
					VirusManage.this.innerHandler.sendMessage(msg);
					if (!VirusManage.this.virusService.isExistLocalSoftware()) {
						VirusManage.this.isScaning = false;
						return;
					}
				}
				// 是否为连续扫描 ，如果是，则缓存存储的不用清空
				if (!isContinue) {
					VirusManage.this.cacheSoftware.clear();
					// Kept on continue, so the result lists also hold the apps scanned before the
					// pause.
					VirusManage.this.virusSoftware.clear();
					VirusManage.this.safeSoftware.clear();
				}
				// 循环判断该应用是否存在
				int count = 1;
				for (PackageInfo info : installedSoftware) {
					if (VirusManage.this.isStop) {
						VirusManage.this.isScaning = false;
						return;
					}
					// 如果为连续扫描，并且该应用已经存在缓存路面，则进行下一条数据扫描
					if (!VirusManage.this.cacheSoftware.isEmpty()
							&& VirusManage.this.cacheSoftware
									.contains(info.packageName)) {
						count++;
						continue;
					}
					// 1.首先判断本地病毒库是否有数据记录，如果没有，新增一套数据记录
					String strFeatureCode = MD5FileUtil.getMD5String(info.signatures[0].toCharsString());
					VirusBaseInfo params = new VirusBaseInfo();
					params.setStrAppPackage(info.packageName);
					params.setStrFeatureCode(strFeatureCode);
					List<VirusBaseInfo> list = VirusManage.this.virusService
							.checkLocalSoftware(params);
					// checkLocalSoftware inserts a row when none exists, so index 0 is expected to
					// be present.
					VirusBaseInfo params1 = list.get(0);
					// 如果存在记录，但为未知，再次与服务器核对
					if (UNKNOWN_SOFT.equals(list.get(0)
							.getiVirusType())) {
						list = VirusManage.this.virusService.checkRemoteSoftware(info.packageName,strFeatureCode);
					}
					// 最终判断该应用是否为病毒
					if (list == null || list.isEmpty()
							|| TextUtils.isEmpty(list.get(0)
									.getiVirusType())) {
						// The lookup failed. The app is still cached below, so a continued scan
						// will not retry it.
						if (!isNetworkConnected(VirusManage.this.context)) {
							msg = Message.obtain();
							Map<String, Object> map1 = new HashMap<String, Object>();
							msg.what = NETWORK_INTERRUPTION;
							msg.obj = map1;
							VirusManage.this.innerHandler.sendMessage(msg);
						} else {
							msg = Message.obtain();
							Map<String, Object> map1 = new HashMap<String, Object>();
							msg.what = TIME_OUT;
							msg.obj = map1;
							VirusManage.this.innerHandler.sendMessage(msg);
						}
						VirusManage.this.cacheSoftware.add(info.packageName);
						count++;
						continue;
					}
					VirusBaseInfo result = list.get(0);
					// This only changes the in-memory copy. Nothing here writes it back to the
					// store.
					if (!result.getiVirusType().equals(params1.getiVirusType())) {
						params1.setiVirusType(result.getiVirusType());
					}
					// "0" (safe) and "-1" (unknown to the library) are not viruses. Any other
					// non-empty type goes to the virus list.
					if (SAFE_SOFT.equals(result.getiVirusType()) || UNKNOWN_SOFT.equals(result.getiVirusType())) {
						VirusManage.this.safeSoftware.add(info);
						msg = Message.obtain();
						Map<String, Object> map1 = new HashMap<String, Object>();
						msg.what = SCANING_SAFE;
						map1.put("software", info);
						map1.put("max", Integer.valueOf(max));
						map1.put("count", Integer.valueOf(count));
						msg.obj = map1;
						VirusManage.this.innerHandler.sendMessage(msg);
					} else {
						VirusManage.this.virusSoftware.add(info);
						msg = Message.obtain();
						Map<String, Object> map1 = new HashMap<String, Object>();
						msg.what = SCANING_VIRUS;
						map1.put("software", info);
						map1.put("max", Integer.valueOf(max));
						map1.put("count", Integer.valueOf(count));
						msg.obj = map1;
						VirusManage.this.innerHandler.sendMessage(msg);
					}
					VirusManage.this.cacheSoftware.add(info.packageName);
					count++;
					try {
						// Short 20 ms pause between apps.
						Thread.sleep(20L);
					} catch (InterruptedException e) {
						e
								.printStackTrace();
					}
				}
				msg = Message.obtain();
				Map<String, Object> map1 = new HashMap<String, Object>();
				msg.what = AFTER_SCAN;
				// The live field lists are passed, not copies.
				map1.put("safeSoftware", VirusManage.this.safeSoftware);
				map1.put("virusSoftware", VirusManage.this.virusSoftware);
				msg.obj = map1;
				VirusManage.this.innerHandler.sendMessage(msg);
				VirusManage.this.isScaning = false;
			}
		}.start();
	}

	/**
	 * 将扫描结果交给处理事件，处理扫描出的病毒应用
	 */
	protected void processVirusSoftware() {
		new Thread() {
			public void run() {
				// The thread exists only to post the message. The callback still runs on the
				// Handler's thread.
				Message msg = Message.obtain();
				Map<String, Object> map = new HashMap<String, Object>();
				msg.what = PROCESS_SCAN;
				map.put("safeSoftware", VirusManage.this.safeSoftware);
				map.put("virusSoftware", VirusManage.this.virusSoftware);
				msg.obj = map;
				VirusManage.this.innerHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 判断网络是否已连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context, or no active network, gives false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService("connectivity");
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

}
