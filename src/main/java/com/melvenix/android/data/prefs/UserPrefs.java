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

    private static boolean getBool(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    private static void putBool(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    private static String getStr(String key) {
        return sp().getString(key, "");
    }

    private static void putStr(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    private static int getInt(String key) {
        return sp().getInt(key, 0);
    }

    private static void putInt(String key, int value) {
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

    public static String getToken() { return getStr("token"); }
    public static String getTokenSecret() { return getStr("token_secret"); }

    public static void setToken(String token, String tokenSecret) {
        sp().edit().putString("token", token).putString("token_secret", tokenSecret).apply();
    }

    /** Forgets the user and the token (logout). */
    public static void clear() {
        sp().edit().clear().apply();
    }

    public static String getUserAccount() { return getStr("user_account"); }
    public static void setUserAccount(String v) { putStr("user_account", v); }
    public static String getWbUserId() {
        User user = getUser();
        return user == null ? "" : user.id;
    }
    public static String getNetworkId() { return getStr("network_id"); }
    public static void setNetworkId(String v) { putStr("network_id", v); }
    public static String getNetworkName() { return getStr("network_name"); }
    public static String getPhoneNumber() { return getStr("phone_number"); }
    public static void setPhoneNumber(String v) { putStr("phone_number", v); }
    public static String getBindPhone() { return getStr("bind_phone"); }
    public static void setBindPhone(String v) { putStr("bind_phone", v); }
    public static void setDepartment(String v) { putStr("department", v); }
    public static void setJobTitle(String v) { putStr("job_title", v); }
    public static void setContactJson(String v) { putStr("contact_json", v); }
    public static String getContactJson() { return getStr("contact_json"); }
    public static String getHost() { return getStr("host"); }
    public static int getPort() { return getInt("port"); }

    // counts shown on the user's page
    public static int getStatus_count() { return getInt("status_count"); }
    public static void setStatus_count(int v) { putInt("status_count", v); }
    public static int getTopic_count() { return getInt("topic_count"); }
    public static void setTopic_count(int v) { putInt("topic_count", v); }
    public static int getFriend_count() { return getInt("friend_count"); }
    public static void setFriend_count(int v) { putInt("friend_count", v); }
    public static int getFollow_count() { return getInt("follow_count"); }
    public static void setFollow_count(int v) { putInt("follow_count", v); }
    public static int getFavourite_count() { return getInt("favourite_count"); }
    public static void setFavourite_count(int v) { putInt("favourite_count", v); }

    // new message settings
    public static boolean getReceiverMsg() { return getBool("receive_msg", true); }
    public static void saveEnableReceiveMsg(boolean v) { putBool("receive_msg", v); }
    public static boolean getVoiceNoteMsg() { return getBool("voice_note_msg", true); }
    public static void saveEnableVoiceNoteMsg(boolean v) { putBool("voice_note_msg", v); }
    public static boolean getVibratesNoteMsg() { return getBool("vibrates_note_msg", true); }
    public static void saveEnableVibratesNoteMsg(boolean v) { putBool("vibrates_note_msg", v); }
    public static boolean isEnablePushDialogShow() { return getBool("push_dialog_show", true); }
    public static void saveEnableShowPushDialog(boolean v) { putBool("push_dialog_show", v); }
    public static boolean isEnableShowIconDeskTop() { return getBool("show_icon_desktop", true); }
    public static void saveEnableShowIconDeskTop(boolean v) { putBool("show_icon_desktop", v); }
    public static boolean getEnableInterpetMode() { return getBool("interpet_mode", false); }
    public static void saveEnableInterpetMode(boolean v) { putBool("interpet_mode", v); }
    public static String getInterpetModeStartTime() { return sp().getString("interpet_mode_start", "22:00"); }
    public static void saveInterpetModeStartTime(String v) { putStr("interpet_mode_start", v); }
    public static String getInterpetModeEndTime() { return sp().getString("interpet_mode_end", "08:00"); }
    public static void saveInterpetModeEndTime(String v) { putStr("interpet_mode_end", v); }
    public static boolean getCloudHomePushMessageChoice() { return getBool("cloud_home_push", true); }
    public static void setCloudHomePushMessageChoice(boolean v) { putBool("cloud_home_push", v); }
    public static boolean isShowCallTipStatus() { return getBool("show_call_tip", true); }

    // other choices
    public static boolean getReleatedPersonsCircle() { return getBool("releated_persons_circle", true); }
    public static String getSelectLanguageCode() { return sp().getString("language_code", "zh"); }
    public static boolean getIfNeedShowTopSetAvatar() { return getBool("need_show_top_set_avatar", true); }
    public static void setIfNeedShowTopSetAvatar(boolean v) { putBool("need_show_top_set_avatar", v); }
    public static String getMyappHybridAppUrl() { return getStr("myapp_hybrid_url"); }
    public static void setMyappHybridAppUrl(String v) { putStr("myapp_hybrid_url", v); }
    public static String getCloudofficeHybridAppUrl() { return getStr("cloudoffice_hybrid_url"); }
    public static void setCloudofficeHybridAppUrl(String v) { putStr("cloudoffice_hybrid_url", v); }
    public static boolean isEnableStetho() { return getBool("stetho", false); }
    public static void enableStetho(boolean v) { putBool("stetho", v); }
}
