/*
 * Lists the relative REST paths of the app store backend. Each is a .json endpoint under /emm-api,
 * grouped into app, msg and idcard areas. Every value starts with "/" and has no host, so a base
 * URL must be joined in front before a request is made.
 */
package com.lanretia.appstore.utils;

public class AppStoreUrlUtil {

	public static String APP_BASE_INFO = "/emm-api/app/getAppBaseInfo.json";

	public static String APP_LIST = "/emm-api/app/getAppList.json";

	public static String ATTENTION_APP_LIST = "/emm-api/app/getAttentionAppList.json";

	/**
	 * Message endpoints sit under /emm-api/msg, and app endpoints under /emm-api/app.
	 */
	public static String READ_APP_MSG = "/emm-api/msg/readmsg.json";

	// 获取广告页
	public static String GET_AD_PHOTO = "/emm-api/app/advertPage/getAdvertList.json";
	
	// 获取首页消息列表
	public static String APP_INDEX_MSG_LIST = "/emm-api/msg/getallmsgcount.json";

	// 获取所有消息列表
	public static String APP_MSG_LIST = "/emm-api/msg/getmsgList.json";

	// 拒接推送的轻应用消息
	public static String REFUSE_LIGHT_MSG = "/emm-api/msg/refuseLightAppmsg.json";

	// 接收推送的轻应用消息
	public static String RECEIVE_LIGHT_MSG = "/emm-api/msg/receiveLightAppmsg.json";

	// 关注应用
	public static String ATTENTION_APP = "/emm-api/app/attentionApp.json";

	// 取消关注应用
	public static String CANCEL_ATTENTION_APP = "/emm-api/app/cancelAttentionApp.json";

	// 标记安装应用
	public static String INSTALL_APP = "/emm-api/app/installApp.json";

	// 标记不安装应用
	public static String UNINSTALL_APP = "/emm-api/app/uninstallApp.json";

	// 保存已安装应用
	public static String SAVE_APP_INSTALLED_INFO = "/emm-api/app/saveAppInstalledInfo.json";

	// 获取应用版本信息
	public static String GET_APPLICATION_VERSION = "/emm-api/app/getApplicationVersion.json";

	/**
	 * These name server endpoints for counts. AppStoreDataUtil's getAppUpdateNum and
	 * getUpdateAppList compute update results locally from the cached app list instead.
	 */
	public static String GET_UNREAD_MSG_NUM = "/emm-api/app/getUnreadMsgNum.json";

	public static String GET_APP_CLASSIFY = "/emm-api/app/getAppClassify.json";

	public static String GET_RECOMMEND_APP = "/emm-api/app/getRecommendApp.json";

	public static String GET_UPDATE_APP_NUM = "/emm-api/app/getUpdateAppNum.json";

	public static String GET_UPDATE_APP_LIST = "/emm-api/app/getUpdateAppList.json";

	// 根据UIDclassID获取应用列表
	public static String GET_APP_LIST_BY_UIDCLASSID = "/emm-api/app/getAppListByUidclassid.json";
	
	// 上传评论
	public static String UPLOAD_EVALUATION = "/emm-api/app/uploadEvaluation.json";
	
	// 查询评论
	public static String QUERY_EVALUATION = "/emm-api/app/queryEvaluation.json";
	
	// 应用详情
	public static String GET_APP_DETAIL = "/emm-api/app/getAppDetail.json";
	
	// 应用历史版本
	public static String GET_APP_VERSION_HISTORY = "/emm-api/app/getAppVersionHistory.json";

	// 获取身份证编码
	public static String GET_IDCARD_CODE = "/emm-api/idcard/getIdCardCode.json";
}
