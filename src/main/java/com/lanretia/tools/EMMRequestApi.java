/*
 * Holds the server paths that client code appends to a base URL; EMMDeviceManager, for instance,
 * builds each request as URLBuilder.buildURL(context) plus one of these constants. The paths cover
 * login and logout, messages, logs, app files and licences, configuration, device list, detail,
 * location and upload, feedback, record files, audits, the privacy page and help. Nearly all name
 * JSON endpoints under /emm-api; the three record-file paths sit under /emm-record-uploader
 * instead, and the privacy and help entries name a JSP and an HTML page.
 */
package com.lanretia.tools;

/**
 * Every member is a public static final String starting with a slash, so the base URL it is joined
 * to must not end in a slash or the result holds a double slash. Some names look alike but are
 * separate endpoints: EMM_API_LOGOUT under /device is the path requestDeviceLogout posts to, while
 * EMM_API_AUTHORIZATION_LOGOUT sits under /authorization; EMM_API_UPLOAD_APP_FILE and
 * EMM_API_UPLOAD_APP_FILES differ only by a trailing s, and EMM_API_GETALLLICENSE and
 * EMM_API_GETAPPLICENSE point at different licence paths.
 */
public class EMMRequestApi {

	/**
	 * 用户登录
	 */
	public final static String EMM_API_LOGIN = "/emm-api/authorization/login.json";

	/**
	 * 用户登录 V1 接口
	 */
	public final static String EMM_API_LOGIN_V1 = "/emm-api/authorization/loginV1.json";
	/**
	 * 用户退出
	 */
	public final static String EMM_API_LOGOUT = "/emm-api/device/logout.json";

	/**
	 * 注销他人设备
	 */
	public final static String EMM_API_LOGOUT_OTHER = "/emm-api/device/logoutOther.json";

	/**
	 * 用户删除消息
	 */
	public final static String EMM_API_MESSAGE_DELETE = "/emm-api/msg/msgLogicDelete.json";

	/**
	 * *用户更新最新消息状态
	 */
	public final static String EMM_API_MSGSTATUS = "/emm-api/msg/msgStatus.json";

	/**
	 * 接受到native应用信息
	 */
	public final static String EMM_API_RECEIVE_NATIVE_APPMSG = "/emm-api/msg/receiveNativeAppmsg.json";

	/**
	 * 拒绝接受到native应用信息
	 */
	public final static String EMM_API_REFUSE_NATIVE_APPMSG = "/emm-api/msg/refuseNativeAppmsg.json";

	/**
	 * 接受到轻应用信息
	 */
	public final static String EMM_API_RECEIVE_LIGHT_APPMSG = "/emm-api/msg/receiveLightAppmsg.json";

	/**
	 * 拒绝接受到轻应用信息
	 */
	public final static String EMM_API_REFUSE_LIGHT_APPMSG = "/emm-api/msg/refuseLightAppmsg.json";

	/**
	 * *上传日志
	 */
	public final static String EMM_API_UPLOAD_LOG = "/emm-api/appLogController/uploadAppLog.json";

	/**
	 * 上传应用
	 */
	public final static String EMM_API_UPLOAD_APP_FILE = "/emm-api/app/uploadAppFile.json";

	/**
	 * 用户注销信息服务
	 */
	public final static String EMM_API_UNREGISTINFOSERVICE = "/emm-api/information/unregistInfoService.json";

	/**
	 * 用户注册信息服务
	 */
	public final static String EMM_API_REGISTINFOSERVICE = "/emm-api/information/registInfoService.json";

	/**
	 * 获取基础配置
	 */
	public final static String EMM_API_BASE_CONFIG = "/emm-api/IssuedConfig/getBaseConfig.json";

	/**
	 * 获取所有应用的授权信息
	 */
	public final static String EMM_API_GETALLLICENSE = "/emm-api/licence/getAllAppLicense.json";

	/**
	 * 获取个人信息
	 */
	public final static String EMM_API_GETPERSONALADDRESSINFO = "/emm-api/personal/getPersonalAddressInfo.json";
	/**
	 * 获取设备详细信息
	 */
	public final static String EMM_API_GETUSERDEVICEINFO = "/emm-api/device/getUserDeviceInfo.json";

	/**
	 * 获取设备列表
	 */
	public final static String EMM_API_GETUSERDEVICELIST = "/emm-api/device/getUserDeviceList.json";

	/**
	 * 上传设备当前位置
	 */
	public final static String EMM_API_GETLOCATION = "/emm-api/device/uploadCurrentLocation.json";

	/**
	 * 上传设备信息
	 */
	public final static String EMM_API_UPLOAD_DEVICE = "/emm-api/device/uploadDevice.json";

	/**
	 * 更新设备信息
	 */
	public final static String EMM_API_UPDATE_DEVICE = "/emm-api/device/updateDeviceInfo.json";

	/**
	 * 应用意见反馈接口。
	 */
	public final static String EMM_API_FEEDBACK = "/emm-api/feedBackController/feedback.json";

	/**
	 * WIFI获取详细信息
	 */
	public final static String EMM_API_WIFI_CONFIG = "/emm-api/IssuedConfig/getWIFIConfigInfo.json";

	/**
	 * EMM文件上传地址
	 */
	public final static String EMM_FILE_UPLOAD_URL = "/emm-record-uploader/phoneRecord/v2/uploadRecordFile.json";
	/**
	 * EMM文件录入数据库
	 */
	public final static String EMM_FILE_UPLOAD_RECORD_URL = "/emm-record-uploader/phoneRecord/v2/uploadRecord.json";
	/**
	 * 查询文件是否已经上传
	 */
	public final static String EMM_FILE_UPLOAD_CHECK_URL = "/emm-record-uploader/phoneRecord/v2/checkRecordFile.json";

	/**
	 * 登陆注销EMM接口
	 */
	public final static String EMM_API_AUTHORIZATION_LOGOUT = "/emm-api/authorization/logout.json";

	/**
	 * 获取系统维护信息
	 */
	public final static String EMM_API_REQUEST_SYSTEM_MAINTAIN_MSG = "/emm-api/notify/getSystemMaintainInfo.json";

	/**
	 * 应用升级
	 */
	public final static String EMM_API_GETAPPVERSION = "/emm-api/app/getAppVersion.json";

	/**
	 * 反馈邮箱接口
	 */
	public final static String EMM_API_FEEDBACK_MAIL_URL = "/emm-api/app/feedbackmail/getfeedbackmail.json";

	/**
	 * 获取二维码下载地址
	 */
	public final static String EMM_API_QRCODE_URL = "/emm-api/app/qrcodeurl/getqrcodeurl.json";

	/**
	 * 获取通讯录列表
	 */
	public final static String EMM_API_GET_PERSONADDRESSLIST_URL = "/emm-api/addressbook/getPersonAddressList.json";

	/**
	 * 用户协议
	 */
	public final static String EMM_API_PRIVACY = "/emm-api/protocol.jsp";

	/**
	 * 帮助
	 */
	public final static String EMM_API_HELP = "/emm-api/view/help/android-Help.html";

	/**
	 * 获取应用授权信息
	 */
	public final static String EMM_API_GETAPPLICENSE = "/emm-api/licence/getAppLicense.json";

	/**
	 * 上传应用文件
	 */
	public final static String EMM_API_UPLOAD_APP_FILES = "/emm-api/app/uploadAppFiles.json";

	/**
	 * 保存应用权限信息
	 */
	public final static String EMM_API_SAVE_PERMISSION_URL = "/emm-api/appPermission/savePermission.json";

	/**
	 * 上传手机文件操作审计
	 */
	public final static String EMM_API_MOBILE_FILE_OPERATE_AUDIT = "/emm-api/audit/uploadMobileFileOperatAudit.json";

	/**
	 * 上传手机截屏审计
	 */
	public final static String EMM_API_MOBILE_SREENSHOT_AUDIT = "/emm-api/audit/uploadMobileScreenshotAudit.json";

	/**
	 * 上传第三方应用访问审计
	 */
	public final static String EMM_API_THIRD_APP_OPERATE_AUDIT = "/emm-api/audit/uploadThirdAppAccessAudit.json";

}
