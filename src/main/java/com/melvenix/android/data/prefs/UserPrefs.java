package com.melvenix.android.data.prefs;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melvenix.android.domain.User;

/**
 * Settings of the logged-in user: the OAuth token, the stored user and the user's own choices.
 */
public class UserPrefs {

    private static final String NAME = "melvenix_user";

    private static SharedPreferences sp() {
        return AppPrefs.sp(NAME);
    }

    private static boolean b(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    private static void putB(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    private static String s(String key) {
        return sp().getString(key, "");
    }

    private static void putS(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    private static int i(String key) {
        return sp().getInt(key, 0);
    }

    private static void putI(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /** The stored user, null when nobody is logged in. */
    public static User getUser() {
        String json = sp().getString("user", null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public static void setUser(User user) {
        if (user == null) {
            sp().edit().remove("user").apply();
        } else {
            sp().edit().putString("user", new Gson().toJson(user)).apply();
        }
    }

    public static String getToken() { return s("token"); }
    public static String getTokenSecret() { return s("token_secret"); }

    public static void setToken(String token, String tokenSecret) {
        sp().edit().putString("token", token).putString("token_secret", tokenSecret).apply();
    }

    /** Forgets the user and the token (logout). */
    public static void clear() {
        sp().edit().clear().apply();
    }

    public static String getUserAccount() { return s("user_account"); }
    public static void setUserAccount(String v) { putS("user_account", v); }
    public static String getWbUserId() {
        User user = getUser();
        return user == null ? "" : user.id;
    }
    public static String getNetworkId() { return s("network_id"); }
    public static void setNetworkId(String v) { putS("network_id", v); }
    public static String getNetworkName() { return s("network_name"); }
    public static String getPhoneNumber() { return s("phone_number"); }
    public static void setPhoneNumber(String v) { putS("phone_number", v); }
    public static String getBindPhone() { return s("bind_phone"); }
    public static void setBindPhone(String v) { putS("bind_phone", v); }
    public static void setDepartment(String v) { putS("department", v); }
    public static void setJobTitle(String v) { putS("job_title", v); }
    public static void setContactJson(String v) { putS("contact_json", v); }
    public static String getContactJson() { return s("contact_json"); }
    public static String getHost() { return s("host"); }
    public static int getPort() { return i("port"); }

    // counts shown on the user's page
    public static int getStatus_count() { return i("status_count"); }
    public static void setStatus_count(int v) { putI("status_count", v); }
    public static int getTopic_count() { return i("topic_count"); }
    public static void setTopic_count(int v) { putI("topic_count", v); }
    public static int getFriend_count() { return i("friend_count"); }
    public static void setFriend_count(int v) { putI("friend_count", v); }
    public static int getFollow_count() { return i("follow_count"); }
    public static void setFollow_count(int v) { putI("follow_count", v); }
    public static int getFavourite_count() { return i("favourite_count"); }
    public static void setFavourite_count(int v) { putI("favourite_count", v); }

    // new message settings
    public static boolean getReceiverMsg() { return b("receive_msg", true); }
    public static void saveEnableReceiveMsg(boolean v) { putB("receive_msg", v); }
    public static boolean getVoiceNoteMsg() { return b("voice_note_msg", true); }
    public static void saveEnableVoiceNoteMsg(boolean v) { putB("voice_note_msg", v); }
    public static boolean getVibratesNoteMsg() { return b("vibrates_note_msg", true); }
    public static void saveEnableVibratesNoteMsg(boolean v) { putB("vibrates_note_msg", v); }
    public static boolean isEnablePushDialogShow() { return b("push_dialog_show", true); }
    public static void saveEnableShowPushDialog(boolean v) { putB("push_dialog_show", v); }
    public static boolean isEnableShowIconDeskTop() { return b("show_icon_desktop", true); }
    public static void saveEnableShowIconDeskTop(boolean v) { putB("show_icon_desktop", v); }
    public static boolean getEnableInterpetMode() { return b("interpet_mode", false); }
    public static void saveEnableInterpetMode(boolean v) { putB("interpet_mode", v); }
    public static String getInterpetModeStartTime() { return sp().getString("interpet_mode_start", "22:00"); }
    public static void saveInterpetModeStartTime(String v) { putS("interpet_mode_start", v); }
    public static String getInterpetModeEndTime() { return sp().getString("interpet_mode_end", "08:00"); }
    public static void saveInterpetModeEndTime(String v) { putS("interpet_mode_end", v); }
    public static boolean getCloudHomePushMessageChoice() { return b("cloud_home_push", true); }
    public static void setCloudHomePushMessageChoice(boolean v) { putB("cloud_home_push", v); }
    public static boolean isShowCallTipStatus() { return b("show_call_tip", true); }

    // other choices
    public static boolean getReleatedPersonsCircle() { return b("releated_persons_circle", true); }
    public static String getSelectLanguageCode() { return sp().getString("language_code", "zh"); }
    public static boolean getIfNeedShowTopSetAvatar() { return b("need_show_top_set_avatar", true); }
    public static void setIfNeedShowTopSetAvatar(boolean v) { putB("need_show_top_set_avatar", v); }
    public static String getMyappHybridAppUrl() { return s("myapp_hybrid_url"); }
    public static void setMyappHybridAppUrl(String v) { putS("myapp_hybrid_url", v); }
    public static String getCloudofficeHybridAppUrl() { return s("cloudoffice_hybrid_url"); }
    public static void setCloudofficeHybridAppUrl(String v) { putS("cloudoffice_hybrid_url", v); }
    public static boolean isEnableStetho() { return b("stetho", false); }
    public static void enableStetho(boolean v) { putB("stetho", v); }
}
