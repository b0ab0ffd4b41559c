/*
 * Sets up an enterprise-management SDK and exposes its login, log upload, tunnel and embedded-app
 * features as static calls. The init methods configure logging, config, the sandbox package name
 * and policy. Most of them also record in the shared static tunnelType which tunnel path
 * startTunnel later takes: 1 for the legacy init, 2 for the inits that start AppTunnel. login
 * authenticates, tells the caller, and starts sandbox and MDM setup; a successful sandbox init
 * then requests policy and the app list. requestAppList saves its results through
 * AppStoreDataUtil, the same utility the plugin-open methods query by app code. getGateWayPort
 * reads the proxy server that only the legacy branch of startTunnel creates.
 */
package com.lanretia.thirdparty.tools;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lanretia.appstore.EMMAppStoreUtil;
import com.lanretia.appstore.callback.AppStoreBaseCallback;
import com.lanretia.appstore.entity.App;
import com.lanretia.appstore.entity.AppType;
import com.lanretia.appstore.response.AppStoreListResponse;
import com.lanretia.appstore.utils.AppStoreDataUtil;
import com.lanretia.auth.EMMAuthUtils;
import com.lanretia.auth.callback.AuthCallback;
import com.lanretia.base.util.EMMInitSettingUtil;
import com.lanretia.base.util.VirtualAppContants;
import com.lanretia.browser.ui.util.EMMBrowserUtil;
import com.lanretia.config.EMMConfig;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.filereader.EMMFileReaderTools;
import com.lanretia.gateway.EMMGatewayUtil;
import com.lanretia.gateway.callback.InitGatewayCallback;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.UploadCallback;
import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.https.util.EMMSessionManager;
import com.lanretia.local.proxy.EMMHttpLocalProxyServer;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.log.util.EMMLogContants;
import com.lanretia.mdm.MDMUtils;
import com.lanretia.mdm.callback.IMDMStateCallback;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.callback.EMMSandboxInitCallback;
import com.lanretia.secure.policy.EMMPolicyUtil;
import com.lanretia.secure.policy.thirdpart.EMMPolicyTools;
import com.lanretia.thirdparty.callback.EMMActivityLifecycleCallbacks;
import com.lanretia.thirdparty.callback.EMMCallBack;
import com.lanretia.thirdparty.callback.EMMStatusCallback;
import com.lanretia.tunnel.EMMTunnelUtil;
import com.lanretia.tunnel.callback.EMMTunnelCallback;
import com.velnevik.apptunnel.AppTunnelUtil;
import com.seldarex.SandboxJNI.SandboxJNI;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * sdk 帮助类,实现sdk功能
 */
public class EMMSdkTools {
	private final static String logTag = "EMMTools";
	/**
	 * Stays 0 until an init runs. Only initLegacySdk sets 1; initSdk, initTunnel and
	 * initTunnelAndWaterMark set 2; initWaterMark leaves it unchanged. With 0, startTunnel reports
	 * TUNNEL_INIT_ERROR and queryTunnelType does nothing.
	 */
	private static int tunnelType = 0;
	/**
	 * Null until startTunnel takes the legacy branch with a session id, so getGateWayPort returns
	 * 0 before that; each such startTunnel call replaces the previous instance.
	 */
	private static EMMHttpLocalProxyServer proxyServer;

	/** 老sdk初始化调用这个方法 */
	protected static void initLegacySdk(final Application application, boolean showlog) {
		// All steps share one try, so a Throwable at any step is only logged and skips the
		// remaining steps; the caller gets no signal that init was partial.
		try {
			DebugLogger.log(EMMLogLevel.DEBUG, logTag, "initOldOpenSDK begin");
			// Set before anything that can throw, so startTunnel takes the legacy gateway branch
			// even if a later init step fails.
			tunnelType = 1;
			EMMLogContants.initShowLog(application, showlog);
			EMMFileReaderTools.initFileReader(application);
			EMMConfig.iniConfig(application);
			EMMInitSettingUtil.getInstance().getInitSettings().setOpenAutoPinCheck(true);
			// Only this init registers activity lifecycle callbacks, because it alone receives an
			// Application; the Context-based inits install the native sandbox hook instead.
			application.registerActivityLifecycleCallbacks(new EMMActivityLifecycleCallbacks(application));
			EMMSandboxUtil.setEMMPackageName(application.getPackageName());
			EMMPolicyTools.init(application);
			DebugLogger.log(EMMLogLevel.DEBUG, logTag, "initOldOpenSDK end");
		} catch (Throwable e) {
			DebugLogger.log(EMMLogLevel.ERROR, logTag, "initOldOpenSDK e:" + e.getMessage());
		}
	}

	/** 初始化请用这个方法 */
	protected static void initSdk(Context context, boolean showlog) {
		try {
			// Same step order and single try as initLegacySdk, but this path also installs the
			// native hook and starts AppTunnel, which is what the type-2 branch of startTunnel
			// relies on.
			tunnelType = 2;
			EMMLogContants.initShowLog(context, showlog);
			EMMFileReaderTools.initFileReader(context);
			SandboxJNI.InitHook(context);
			EMMConfig.iniConfig(context);
			EMMInitSettingUtil.getInstance().getInitSettings().setOpenAutoPinCheck(true);
			// 初始化代理
			AppTunnelUtil.initTunnel(context);
			EMMSandboxUtil.setEMMPackageName(context.getPackageName());
			EMMPolicyTools.init(context);

		} catch (Throwable e) {
			DebugLogger.log(EMMLogLevel.ERROR, logTag, "initOpenSDK e:" + e.getMessage());
		}
	}

	/**
	 * Like initSdk without the file reader and policy init, and it uses EMMLogContants.init, which
	 * takes no showlog flag.
	 */
	protected static void initTunnel(Context context) {
		try {
			tunnelType = 2;
			EMMLogContants.init(context);
			SandboxJNI.InitHook(context);
			EMMConfig.iniConfig(context);
			EMMInitSettingUtil.getInstance().getInitSettings().setOpenAutoPinCheck(true);
			// 初始化代理
			AppTunnelUtil.initTunnel(context);
			EMMSandboxUtil.setEMMPackageName(context.getPackageName());
		} catch (Throwable e) {
			DebugLogger.log(EMMLogLevel.ERROR, logTag, "initTunnel e:" + e.getMessage());
		}
	}

	/**
	 * Leaves tunnelType untouched, so if this is the only init that ran, startTunnel falls to its
	 * error branch.
	 */
	protected static void initWaterMark(Context context) {
		try {
			EMMLogContants.init(context);
			SandboxJNI.InitHook(context);
			EMMConfig.iniConfig(context);
			EMMInitSettingUtil.getInstance().getInitSettings().setOpenAutoPinCheck(true);
			EMMSandboxUtil.setEMMPackageName(context.getPackageName());
			EMMPolicyTools.init(context);
		} catch (Throwable e) {
			DebugLogger.log(EMMLogLevel.ERROR, logTag, "initWaterMark e:" + e.getMessage());
		}
	}

	/**
	 * Unlike the other inits, this one does not turn on the automatic PIN check setting.
	 */
	protected static void initTunnelAndWaterMark(Context context) {
		try {
			tunnelType = 2;
			EMMLogContants.init(context);
			SandboxJNI.InitHook(context);
			EMMConfig.iniConfig(context);
			AppTunnelUtil.initTunnel(context);
			EMMSandboxUtil.setEMMPackageName(context.getPackageName());
			EMMPolicyTools.init(context);
		} catch (Throwable e) {
			DebugLogger.log(EMMLogLevel.ERROR, logTag, "initTunnelAndWaterMark e:" + e.getMessage());
		}
	}

	/**
	 * Successful username authentication starts sandbox init asynchronously, reports success to
	 * callBack without waiting for the sandbox result, then starts third-party MDM. Sandbox and
	 * MDM outcomes are only logged.
	 */
	protected static void login(final Context context, String userName, String psw, final EMMCallBack callBack) {
		EMMAuthUtils.authByUserName(context, userName, psw, context.getPackageName(), new AuthCallback() {
			@Override
			public void onSuccess() {
				DebugLogger.log(EMMLogLevel.INFO, logTag, "authByUserName onSuccess");
				EMMSandboxUtil.init(context, new EMMSandboxInitCallback() {
					@Override
					public void onSuccess() {
						DebugLogger.log(EMMLogLevel.INFO, logTag, "沙箱初始化 onSuccess");
						// Policy and app list are requested only after the sandbox is ready, so a
						// sandbox failure leaves both unrequested.
						EMMPolicyUtil.getInstance(context).requestPolicy();
						// Null callback: the fetched list is only saved, nothing is reported.
						requestAppList(context, null);
						// Root is the app's files directory plus "/va_sdcard"; for example, a
						// files dir ending in "/files" gives ".../files/va_sdcard".
						VirtualAppContants.setVpStorageRootPath(context.getFilesDir().getPath() + "/va_sdcard");
					}

					@Override
					public void onFailure(int code, String msg) {
						DebugLogger.log(EMMLogLevel.ERROR, logTag, "沙箱初始化 onFailure code:" + code + ",msg:" + msg);
					}
				});
				// Runs right after sandbox init is started, so the caller may see success while
				// sandbox setup is still pending or later fails.
				if (callBack != null) {
					callBack.onSuccess();
				}
				MDMUtils.initThirdMDM(context, new IMDMStateCallback() {
					@Override
					public void onConnectionCompleted(boolean isSuccess, boolean isTimeout, int resultCode) {
						DebugLogger.log(EMMLogLevel.WARNING, logTag, "onConnectionCompleted isSuccess：" + isSuccess);
					}

					@Override
					public void onUploadDeviceInfoCompleted(boolean isSuccess, boolean isTimeout, int resultCode) {
						DebugLogger.log(EMMLogLevel.WARNING, logTag, "onUploadDeviceInfoCompleted isSuccess：" + isSuccess);
					}

					@Override
					public void onAuthenticateUserCompleted(boolean isSuccess, boolean isTimeout, int resultCode) {
						DebugLogger.log(EMMLogLevel.WARNING, logTag, "onAuthenticateUserCompleted isSuccess：" + isSuccess);
					}
				});
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				DebugLogger.log(EMMLogLevel.ERROR, logTag, "authByUserName onFailure code:" + code + ",errorMsg:" + errorMsg);
				if (callBack != null) {
					callBack.onFailure(code, errorMsg);
				}
			}

			@Override
			public void onError(String errorMsg) {
				// No code is supplied on error, so the caller receives failure code 0 with the
				// message.
				DebugLogger.log(EMMLogLevel.ERROR, logTag, "authByUserName onFailure errorMsg:" + errorMsg);
				if (callBack != null) {
					callBack.onFailure(0, errorMsg);
				}
			}
		});
	}

	/**
	 * Maps the auth callbacks the same way login does: success passes through, failure keeps its
	 * code, and error becomes failure code 0.
	 */
	protected static void logout(final Context context,final EMMCallBack callBack) {
		EMMAuthUtils.logout(context, new AuthCallback() {
			@Override
			public void onSuccess() {
				DebugLogger.log(EMMLogLevel.INFO, logTag, "logout");
				if (callBack != null) {
					callBack.onSuccess();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				DebugLogger.log(EMMLogLevel.ERROR, logTag, "logout onFailure errorMsg:" + errorMsg);
				if (callBack != null) {
					callBack.onFailure(code, errorMsg);
				}
			}

			@Override
			public void onError(String errorMsg) {
				DebugLogger.log(EMMLogLevel.ERROR, logTag, "logout onError errorMsg:" + errorMsg);
				if (callBack != null) {
					callBack.onFailure(0, errorMsg);
				}
			}
		});
	}

	/**上传应用日志*/
	protected static void uploadAppLog(final Context context, final EMMCallBack callback) {
		// Endpoint is the server base URL from URLBuilder plus a fixed upload path.
		String url = URLBuilder.buildURL(context) + "/emm-api/appLogController/uploadAppLog.json";
		String username = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		String deviceID = EMMInternalUtil.getDeviceID(context);
		DateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
				Locale.getDefault());
		// Archive name is username, a dash, a yyyy-MM-dd-HH-mm-ss timestamp in the default locale,
		// and ".zip"; the same name is sent as the filename parameter and used as the file-map
		// key.
		final String zipName = username + "-" + formatTime.format(new Date()) + ".zip";
		// 先获取压缩包的路径
	    String zipPath = DebugLogger.zipEMMLog(zipName);
	    
		// When zipping returns null, the method ends without calling callback, so the caller never
		// hears back.
		if (zipPath != null) {
			Map<String, String> params = new HashMap<>();
			// 业务参数
			params.put("tokenid", tokenid);
			params.put("loginname", username);
			// 要上传的压缩包文件名
			params.put("filename", zipName);
			params.put("uidmobiledevid", deviceID);

			Map<String, File> files = new HashMap<>();
			final File zipFile = new File(zipPath);
			files.put(zipName, zipFile);
			EMMHttpsUtil.uploadFile(context, url, params, files, new UploadCallback() {
				@Override
				public void onStart() {
				}

				// The zip is deleted whether the upload succeeds or fails. On error the callback
				// gets a failure with the error code.
				@Override
				public void onError(int errorNo) {
					// 上传失败，删除zip文件
					zipFile.delete();
					if (callback != null) {
						callback.onFailure(errorNo, ResponseStatus.getMsg(errorNo));
					}
				}

				@Override
				public void onSuccess(String content) {
					// 上传成功，删除zip文件
					zipFile.delete();

					// These defaults stand when the body lacks the fields or isn't valid JSON; the
					// parse error is only logged and the defaults then decide success or failure.
					int status = 0;
					String msg = "";
					try {
						JSONObject json = new JSONObject(content);
						if (json.has("status")) {
							status = json.getInt("status");
						}
						if (json.has("msg")) {
							msg = json.getString("msg");
						}
					} catch (Exception e) {
						DebugLogger.log("EMMRequest", e);
					}
					if (status == ResponseStatus.SUCCESS) {
						if (callback != null) {
							callback.onSuccess();
						}
					} else {
						// An empty server message is replaced by the standard text for the status
						// code.
						if (msg.equals("")) {
							msg = ResponseStatus.getMsg(status);
						}
						DebugLogger.log("EMMRequest", msg);
						if (callback != null) {
							callback.onFailure(status, msg);
						}
					}
				}

				@Override
				public void onLoading(long total, long current) {
				}
			});
		}
	}

	/**
	 * Behaviour depends on which init ran. Type 1 starts the gateway using the stored session id
	 * and a local proxy, type 2 starts the tunnel server, and any other value fails at once with
	 * TUNNEL_INIT_ERROR.
	 */
	protected static void startTunnel(final Context context, String strBusinessKey, final EMMCallBack callback) {
		DebugLogger.log(logTag, "initEMMTunnel tunneltype:" + tunnelType);
		if (1 == tunnelType) {
			String sessionId = EMMSessionManager.getInstance().getSessionId(context);
			// The legacy gateway needs a session id, so without one the callback fails before any
			// proxy is created.
			if (TextUtils.isEmpty(sessionId)) {
				DebugLogger.log(EMMLogLevel.ERROR, logTag, "initGateway sessionId is null");
				if (callback != null) {
					callback.onFailure(EMMStatusCallback.TUNNEL_INIT_ERROR, "网关初始化错误");
				}
			} else {
				// Null business key is passed to the proxy as an empty string.
				if (strBusinessKey == null) {
					strBusinessKey = "";
				}
				// Only the field after the first '=' goes to the gateway: "key=abc" yields "abc",
				// and "a=b=c" yields "b".
				String[] str = EMMSessionManager.getInstance().getSessionId(context).split("=");
				// Proxy is created now but init() is only called after the gateway succeeds; on
				// gateway failure it stays uninitialized yet still referenced by proxyServer.
				proxyServer = new EMMHttpLocalProxyServer(context.getApplicationContext(), strBusinessKey);
				DebugLogger.log(EMMLogLevel.DEBUG, "initEMMTunnel", ">> getSessionId : "
						+ !TextUtils.isEmpty(EMMSessionManager.getInstance().getSessionId(context)));
				EMMGatewayUtil.initGateway(context, context.getPackageName(), str[1], new InitGatewayCallback() {
					@Override
					public void onStart(boolean isNeedInitLog) {
					}

					@Override
					public void onSuccess() {
						proxyServer.init();
						if (callback != null) {
							callback.onSuccess();
						}
						DebugLogger.log(EMMLogLevel.INFO, logTag, "initGateway onSuccess:");
					}

					@Override
					public void onFailure(int errorNo, String msg) {
						DebugLogger.log(EMMLogLevel.ERROR, logTag, "initGateway msg:" + msg);
						if (callback != null) {
							callback.onFailure(errorNo, msg);
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						DebugLogger.log(EMMLogLevel.ERROR, logTag, "initGateway errorMsg:" + errorMsg + ">>>errorCode:" + errorCode);
						if (callback != null) {
							callback.onFailure(errorCode, errorMsg);
						}
					}
				});
			}
		} else if (2 == tunnelType) {
			// The type-2 path needs no session id; the tunnel module authenticates and starts its
			// own server.
			EMMTunnelUtil.authTunnelStartServer(context, new EMMTunnelCallback() {
				@Override
				public void onSuccess() {
					DebugLogger.log(EMMLogLevel.ERROR, logTag, "authTunnelStartServer onSuccess");
					if (callback != null) {
						callback.onSuccess();
					}
				}

				@Override
				public void onError(int errorCode, String errorMsg) {
					DebugLogger.log(EMMLogLevel.ERROR, logTag, "authTunnelStartServer errorMsg:" + errorMsg);
					if (callback != null) {
						callback.onFailure(errorCode, errorMsg);
					}
				}
			});
		} else {
			if (callback != null) {
				callback.onFailure(EMMStatusCallback.TUNNEL_INIT_ERROR, "网关初始化错误");
			}
		}
	}

	public static void queryTunnelType(Context context) {
		// Acts only after a type-2 init, and the value from getTCPTunnleType is discarded here.
		if (2 == tunnelType) {
			com.lanretia.tunnel.EMMTunnelUtil.getTCPTunnleType(context);
		}
	}

	/** 获取本地代理端口 */
	protected static int getGateWayPort(Context context) {
		// Returns 0 whenever no legacy proxy has been created.
		int port = 0;
		if (proxyServer != null) {
			port = proxyServer.getLocalPort();
		}
		DebugLogger.log(EMMLogLevel.INFO, logTag, "getGateWayPort port:" + port);
		return port;
	}

	/** 打开内嵌应用本地H5地址 */
	protected static void openPluginAppByUrl(final Context context, String url, String name, String appCode) {
		// The app found for appCode gets its name, download URL and code replaced by the arguments
		// before opening; an unknown code is logged and nothing opens.
		App app = AppStoreDataUtil.getAppByAppCode(context, appCode);
		if (app != null) {
			app.setAppname(name);
			app.setDownloadurl(url);
			app.setAppcode(appCode);
		} else {
			DebugLogger.log(EMMLogLevel.ERROR, logTag, "loadH5Url strAppCode：" + appCode + " is null");
			return;
		}
		EMMBrowserUtil.openPluginApp(context, app);
	}

	/** 打开内嵌应用 */
	protected static void openPluginApp(final Context context, String strppCode) {
		// Opens the stored app as is; an unknown code is only logged.
		App app = AppStoreDataUtil.getAppByAppCode(context, strppCode);
		if (app != null) {
			EMMBrowserUtil.openPluginApp(context, app);
		} else {
			DebugLogger.log(EMMLogLevel.ERROR, logTag, "loadH5Url strppCode：" + strppCode + " is null");
		}
	}

	/** 获取内嵌应用列表 */
	protected static void requestAppList(Context context, final EMMCallBack callBack) {
		EMMAppStoreUtil.requestAppList(context, new AppStoreBaseCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(EMMBaseResponse baseResponse) {
				// The cast assumes the app store always answers this request with an
				// AppStoreListResponse.
				handleAppList((AppStoreListResponse) baseResponse);
			}

			@Override
			public void onFailure(int errorNo, String message) {
				DebugLogger.log(EMMLogLevel.ERROR, logTag, "requestAppList code:" + errorNo + ",errorMsg:" + message);
				if (callBack != null) {
					callBack.onFailure(errorNo, message);
				}
			}

			@Override
			public void onError(String message) {
				DebugLogger.log(EMMLogLevel.ERROR, logTag, "requestAppList errorMsg:" + message);
				if (callBack != null) {
					callBack.onFailure(0, message);
				}
			}

			// 获取应用列表成功,保存并回调
			public void handleAppList(AppStoreListResponse listResponse) {
				// Flattens every category's apps into one list: two categories with 3 and 2 apps
				// give 5 entries, and categories with a null or empty list add nothing.
				List<AppType> appTypeList = listResponse.getApptype();
				List<App> appStoreList = new ArrayList<>();
				if (appTypeList != null && !appTypeList.isEmpty()) {
					for (AppType appType : appTypeList) {
						if (appType.getApplist() != null && appType.getApplist().size() > 0) {
							appStoreList.addAll(appType.getApplist());
						}
					}
				}
				// Both lists are saved even when empty; a null category list is passed on
				// unchanged.
				AppStoreDataUtil.saveAppStoreList(context.getApplicationContext(), appTypeList);
				AppStoreDataUtil.saveAppStoreLists(context.getApplicationContext(), appStoreList);
				DebugLogger.log(EMMLogLevel.INFO, logTag, "requestAppList appTypeList:" + appTypeList);
				DebugLogger.log(EMMLogLevel.INFO, logTag, "requestAppList appStoreList:" + appStoreList);
				// Success is reported only after both lists are saved, so a callback handler can
				// already look apps up by code.
				if (callBack != null) {
					callBack.onSuccess();
				}
			}
		});
	}
}
