/*
 * Groups the library's string keys and codes into nested holder classes: preference keys for
 * server addresses and ports, module and permission-check identifiers, keys for data exchanged
 * with third-party apps, action and dialog strings, and device-type labels. Only EMMPhoneType has
 * behaviour: it decides phone versus pad from the screen size bucket in the current configuration.
 * Every value is matched as an exact string, so changing one breaks any data or caller that uses
 * the old spelling.
 */
package com.lanretia.config.constant;

import android.content.Context;
import android.content.res.Configuration;

public final class Constants {

  /**
   * Four distinct int codes; a new code that reused one of these values would make comparisons
   * against them ambiguous.
   */
  public static final int REQUEST_CHOOSE_IMAGE = 0X32;
  public static final int REQUEST_TAKE_PHOTO = 0X33;
  public static final int REQUEST_CHOOSE_FILE = 0X34;
  public static final int CHOSEMEMBERMODE = 0X23;

  /**
   * Keys under which server address and port settings are saved, in lower-case snake case. The
   * MDM, gateway, socket, MPC and tunnel ports each have their own key, and the tunnel also has a
   * separate IP key.
   */
  public static final class ConfigKeys {
    public static final String KEY_HOST_IP = "serverip";
    public static final String KEY_HOST_PORT = "serverport";
    public static final String KEY_MDM_PORT = "mdmserverport";
    public static final String KEY_GATEWAY_PORT = "gateway_server_port";
    public static final String KEY_SOCKET_PORT = "socket_server_port";
    public static final String KEY_MPC_PORT = "mpc_server_port";
    public static final String KEY_TUNNEL_IP = "tunnel_server_ip";
    public static final String KEY_TUNNEL_PORT = "tunnel_server_port";
  }

  /**
   * Identifiers for feature modules, security and settings entries, environment checks and
   * permission checks, each a CamelCase string starting with EMM. Spellings, including capitals,
   * must be reproduced exactly, since they match only as whole strings.
   */
  public static final class EMMConfigKey {
    public static final String EMM_GENERAL = "EMMGeneral";
    public static final String EMM_ADVANCE = "EMMAdvance";
    public static final String EMM_APPSTORE = "EMMAppStore";
    public static final String EMM_MESSAGE = "EMMMessages";
    public static final String EMM_WORKBENCH = "EMMWorkbench";
    public static final String EMM_SECURITY = "EMMSecurity";
    public static final String EMM_SEC_POLICY = "EMMSecPolicy";
    public static final String EMM_SEC_EVENTS = "EMMSecEvents";
    public static final String EMM_CONTACTS = "EMMContacts";
    public static final String EMM_DEVICES = "EMMMyDevices";
    public static final String EMM_MOBILE_TOKEN = "EMMMobileToken";
    public static final String EMM_SECURITY_ACCESS = "EMMSecurityAccess";
    public static final String EMM_SECURITY_CODE = "EMMSecurityCode";
    public static final String EMM_SECURE_AUTHENTICATION = "EMMSecAuthentication";
    public static final String EMM_SANBOX_FILES = "EMMSandboxFiles";
    public static final String EMM_HELP = "EMMHelp";
    public static final String EMM_ABOUT = "EMMAbout";
    public static final String EMM_NETWORK_CHECK = "EMMNetworkCheck";
    public static final String EMM_OSCHECK = "EMMOSCheck";
    public static final String EMM_UPDATE_CHECK = "EMMUpdateCheck";
    public static final String EMM_MDM_STATE_CHECK = "EMMMDMStateCheck";
    public static final String EMM_APPLICATION_CHECK = "EMMApplicationCheck";
    public static final String EMM_PERMISSION_CHECK = "EMMPermissionCheck";
    public static final String EMM_PERMISSION_LAUNCHER = "EMMPermissionLauncher";
    public static final String EMM_PERMISSION_SMS = "EMMPermissionSms";
    public static final String EMM_PERMISSION_NOTIFICATION = "EMMPermissionNOtification";
    public static final String EMM_PERMISSION_SYSTEMSET = "EMMPermissionSystemSet";
    public static final String EMM_PERMISSION_ACCESSIBILITY = "EMMPermissionAccessibility";
    public static final String EMM_PERMISSON_DEVICEMANAGER =
        "EMMPermissionDeviceManager";
    public static final String EMM_TENCENT_ANTIVIRUS = "EMMTencentAntivirus";
  }

  /**
   * Keys for values exchanged with third-party apps, all in lower-case snake case. They cover
   * server host and port, device and user identity, tokens, policy switches such as watermark and
   * screenshot ban, tunnel and gateway ports, and third-party package and activity names.
   */
  public static final class EMMThirdpartyKeys {
    public static final String EMM_HOST = "emm_host";
    public static final String EMM_PORT = "emm_port";
    public static final String EMM_DEVICEID = "emm_deviceid";
    public static final String EMM_USERNAME = "emm_username";
    public static final String EMM_TOKEN = "emm_token";
    public static final String EMM_PW_FILLIN = "emm_pw_fillin";
    public static final String EMM_SSOTOKEN = "emm_ssotoken";
    public static final String EMM_SHARE = "emm_share";
    public static final String EMM_WATERMARK = "emm_watermark";
    public static final String EMM_BAN_SCREENSHOT = "emm_ban_screenshot";
    public static final String EMM_CLEAR_DATA = "emm_clear_data";
    public static final String EMM_REALNAME = "emm_realname";
    public static final String EMM_MOBILE = "emm_mobile";
    public static final String EMM_LOCATION = "emm_location";
    public static final String EMM_DEADLINE = "emm_deadline";
    public static final String THIRDPART_PACKAGE_NAME = "thirdpart_package_name";
    public static final String THIRDPART_ACTIVITY_NAME = "thirdpart_activity_name";
    public static final String EMM_PROXY_KEY = "emm_proxy_key";
    public static final String EMM_PROXY_TYPE = "emm_proxy_type";
    public static final String EMM_SECRET_KEY = "emm_secretkey";
    public static final String EMM_TUNNEL_IP = "emm_tunnel_ip";
    public static final String EMM_TUNNEL_PORT = "emm_tunnel_port";
    public static final String EMM_GATEWAY_HTTP_PORT = "emm_gateway_http_port";
    public static final String EMM_GATEWAY_TCP_PORT = "emm_gateway_tcp_port";
    public static final String EMM_MESSAGE = "emm_message";
    public static final String THIRD_APP_AUDIT = "third_app_audit";
  }

  /**
   * Full dotted action names for initialising third-party data and for saving it, unlike the short
   * keys in the other groups.
   */
  public static final class EMMThirdpartyAction {
    public static final String INIT = "com.velnevik.seldarex.emm.thirdparty.init";
    public static final String SAVE_DATA = "com.velnevik.seldarex.emm.thirdparty.savedata";
  }

  /**
   * Short action strings for notices, session expiry, logout, quitting and closing screens;
   * CHECK_PERMISSION and EXTRA_KEY carry no emm_ prefix, unlike the rest.
   */
  public static final class EMMAction {
    public static final String MESSAGE_NOTICE = "emm_message_notice";
    public static final String DIALOG_NOTICE = "emm_dialog_notice";
    public static final String SESSION_OUT_OF_DATE = "emm_out_of_date";
    public static final String LOGOUT = "emm_logout";
    public static final String FINISH_ACTIVITY = "emm_finish_activity";
    public static final String QUIT = "emm_quit";
    public static final String CHECK_PERMISSION = "check_permission";
    public static final String EXTRA_KEY = "extra_key";
    public static final String EMAIL_IDENTITY_FAILURE = "emm_identity_failure";
  }

  /**
   * Two keys, one naming an event and one naming its type.
   */
  public static final class EMMDialogType {
    public static final String EVENT_TYPE = "event_type";
    public static final String EVENT = "event";
  }

  public static final class EMMPhoneType {
    /**
     * Not final, so any code can reassign it; it starts equal to ANDROID_PHONE, and getType
     * neither reads nor sets it.
     */
    public static String PHONE_TYPE = "android_phone";
    public static final String ANDROID_PAD = "android_pad";
    public static final String ANDROID_PHONE = "android_phone";
    public static final String IOS_PAD = "ios_pad";
    public static final String IOS_PHONE = "ios_phone";

    /**
     * Gives ANDROID_PAD for large screens and ANDROID_PHONE otherwise; the iOS labels are never
     * returned here.
     */
    public static String getType(Context context) {
      if (isPad(context)) {
        return ANDROID_PAD;
      } else {
        return ANDROID_PHONE;
      }
    }

    /**
     * Masks screenLayout down to its size bucket and counts large and xlarge as pads. A normal
     * screen (SCREENLAYOUT_SIZE_NORMAL, 2) gives false, while a large (3) or xlarge (4) screen
     * gives true.
     */
    public static boolean isPad(Context context) {
      return (context.getResources().getConfiguration().screenLayout &
          Configuration.SCREENLAYOUT_SIZE_MASK) >=
          Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
  }

}
