/*
 * Turns one parsed security-policy entry into a list of display sections, each a LinkedHashMap
 * from a localized label to a string or a list of strings, with the section heading stored under
 * the TITLE key. getPolicyInfo walks the entry's sub-lists in a fixed order and appends a section
 * only when its data is present, so list order is display order. Values are formatted through
 * getSdkVersion and getDuration. App entries are filtered through isHasAndroidMask, which decodes
 * a device-type bit mask with restoreMask. Every label is read from the resources of the Context
 * passed in.
 */
package com.lanretia.secure.policy.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.config.constant.Constants;
import com.lanretia.secure.R;
import com.lanretia.secure.policy.entity.EMMSystemType;
import com.lanretia.secure.policy.entity.SecpolicyBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members, and the static list field is the one piece of state shared between
 * calls.
 */
public class FormatPolicyInfo {
    /**
     * Key under which every section map stores its heading; getPolicyInfo writes it into each map
     * it appends, so a reader can fetch the heading by this key and treat the remaining entries as
     * label/value rows.
     */
    public static String TITLE = "title";
    /**
     * Result list of the latest getPolicyInfo call. It is rebound to a fresh ArrayList at the
     * start of each call and returned at the end, so the caller receives the object the field then
     * points to; a later call rebinds the field without clearing lists already handed out.
     */
    private static List<Map<String, Object>> list;

    /**
     * Builds the sections in source order; secpolicylistEntity must be non-null, since its fields
     * are read directly. Sections whose data is absent are skipped rather than added empty, and
     * several sections read only element 0 of their source list, ignoring further entries. Putting
     * the same label twice into one map overwrites the earlier value but keeps the row at its
     * first position, which is how the later of two conflicting flags wins.
     */
    public static List<Map<String, Object>> getPolicyInfo(Context context, SecpolicyBean.SecpolicylistEntity secpolicylistEntity) {
        // A fresh list per call, so sections from a previously formatted policy never appear in
        // this result.
        list = new ArrayList<>();
        Map<String, Object> map = null;
        Map<String, Object> map1 = null;
        Map<String, Object> map2 = null;
        // Read up front because the OS version rows of the basic-check section are built from it;
        // when it is null or empty those rows are simply left out.
        List<SecpolicyBean.SecpolicylistEntity.MobileSecurityOSScopeEntity> mobileSecurityOSScopeEntityList = secpolicylistEntity.mobileSecurityOSScope;

        // Everything up to this block's closing brace, including the app and Wi-Fi list sections,
        // depends on checkitemEntity and is produced only when the check-item list has at least
        // one entry. With no check item, processing continues with the fill-in login settings
        // section.
        if (secpolicylistEntity.mobilesecuritycheckitem != null && !secpolicylistEntity.mobilesecuritycheckitem.isEmpty()) {
            map = new LinkedHashMap<>();
            // Only the first check item is used. Many of its flag fields are compared by calling
            // equals on the field itself, so those fields must be non-null whenever this block
            // runs.
            SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity checkitemEntity = secpolicylistEntity.mobilesecuritycheckitem.get(0);
            // The root-check row is put first, so it heads the basic-check section when present.
            if (checkitemEntity.ichkroot.equals("1")) {
                map.put(context.getResources().getString(R.string.emm_securepolicy_check_root), context.getResources().getString(R.string.emm_securepolicy_root_not_allowed_login));
            }
            // Builds two lists of version ranges, each written as start ～ end, from scope entries
            // whose iostype is "1"; entries with any other iostype are skipped. Among those,
            // iallow "1" sends the range to the allowed list and every other value, null included,
            // to the forbidden list. For example, one entry with iallow "1" and one with iallow
            // "0" give one allowed and one forbidden range.
            if (mobileSecurityOSScopeEntityList != null && !mobileSecurityOSScopeEntityList.isEmpty()) {
                List<String> allowList = new ArrayList<>();
                List<String> notAllowList = new ArrayList<>();
                for (SecpolicyBean.SecpolicylistEntity.MobileSecurityOSScopeEntity mobileSecurityOSScopeEntity : mobileSecurityOSScopeEntityList) {
                    if ("1".equals(mobileSecurityOSScopeEntity.iostype)) {
                        if ("1".equals(mobileSecurityOSScopeEntity.iallow)) {
                            allowList.add(mobileSecurityOSScopeEntity.strstartver + " ～ " + mobileSecurityOSScopeEntity.strendver);
                        } else {
                            notAllowList.add(mobileSecurityOSScopeEntity.strstartver + " ～ " + mobileSecurityOSScopeEntity.strendver);
                        }
                    }
                }
                // Each list becomes a single row whose value is the whole List, so the display
                // side must accept List values as well as strings; an empty list adds no row.
                if (!allowList.isEmpty()) {
                    map.put(context.getResources().getString(R.string.emm_securepolicy_allows_loginsystem_version), allowList);
                }
                if (!notAllowList.isEmpty()) {
                    map.put(context.getResources().getString(R.string.emm_securepolicy_forbidden_loginsystem_version), notAllowList);
                }
            }
            // The minimum and maximum are API levels in string form; Integer.valueOf throws
            // NumberFormatException for text that is not a whole number. getSdkVersion turns a
            // known level into a version name, so "21" is shown as 5.0, while an unmapped level
            // such as "28" is shown as 28.
            if (!TextUtils.isEmpty(checkitemEntity.strandminversion))
                map.put(context.getResources().getString(R.string.emm_securepolicy_allows_loginsystem_minversion), getSdkVersion(Integer.valueOf(checkitemEntity.strandminversion)));
            if (!TextUtils.isEmpty(checkitemEntity.strandmaxversion))
                map.put(context.getResources().getString(R.string.emm_securepolicy_allows_loginsystem_maxversion), getSdkVersion(Integer.valueOf(checkitemEntity.strandmaxversion)));
            // At this point the map holds only condition rows, so a non-zero size means at least
            // one basic check is configured, and only then are the control row and heading added
            // and the section appended. With root check off, no iostype "1" scopes and both
            // version strings empty, the basic-check section is omitted entirely.
            if (map.size() > 0) {
                map.put(context.getResources().getString(R.string.emm_securepolicy_illegal_control), context.getResources().getString(R.string.emm_securepolicy_exit_emm_login));
                map.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_basic_check));
                list.add(map);
            }
            // Lock-screen password section. Each numeric setting below is shown only when
            // non-empty and not "0", so "0" acts as unset; values are copied as given, with a day
            // or minute unit appended where the row needs one.
            if (checkitemEntity.ichklockscrpwd.equals("1")) {
                map1 = new LinkedHashMap<>();
                if (checkitemEntity.ineedletternum.equals("1")) {
                    map1.put(context.getResources().getString(R.string.emm_securepolicy_need_include_letters_and_numbers), context.getResources().getString(R.string.emm_securepolicy_yes));
                }
                if (!TextUtils.isEmpty(checkitemEntity.ipwdminlen) && !checkitemEntity.ipwdminlen.equals("0"))
                    map1.put(context.getResources().getString(R.string.emm_securepolicy_passwordlength), checkitemEntity.ipwdminlen);
                if (!TextUtils.isEmpty(checkitemEntity.ipwdmaxvalid) && !checkitemEntity.ipwdmaxvalid.equals("0"))
                    map1.put(context.getResources().getString(R.string.emm_securepolicy_password_longest_valid_periodh), checkitemEntity.ipwdmaxvalid + context.getResources().getString(R.string.emm_securepolicy_day));
                if (!TextUtils.isEmpty(checkitemEntity.inewoldpwdsame) && !checkitemEntity.inewoldpwdsame.equals("0"))
                    map1.put(context.getResources().getString(R.string.emm_securepolicy_allows_passwords_same), context.getResources().getString(R.string.emm_securepolicy_yes));
                if (!TextUtils.isEmpty(checkitemEntity.iautolockscr) && !checkitemEntity.iautolockscr.equals("0"))
                    map1.put(context.getResources().getString(R.string.emm_securepolicy_automatic_lock_screen), checkitemEntity.iautolockscr + context.getResources().getString(R.string.emm_securepolicy_minute));
                if (!TextUtils.isEmpty(checkitemEntity.ipwdinerrmaxnum) && !checkitemEntity.ipwdinerrmaxnum.equals("0"))
                    map1.put(context.getResources().getString(R.string.emm_securepolicy_max_number_passwords_input), checkitemEntity.ipwdinerrmaxnum);
                if (!TextUtils.isEmpty(checkitemEntity.ierrmaxnumlockscr) && !checkitemEntity.ierrmaxnumlockscr.equals("0"))
                    map1.put(context.getResources().getString(R.string.emm_securepolicy_times_the_lock_time), checkitemEntity.ierrmaxnumlockscr + context.getResources().getString(R.string.emm_securepolicy_minute));
                if (checkitemEntity.ierrmaxnumerase.equals("1"))
                    map1.put(context.getResources().getString(R.string.emm_securepolicy_times_specified_operation), context.getResources().getString(R.string.emm_securepolicy_erase_data));
                // Violation action: it starts empty, becomes the remind text when ipwdnorulewarn
                // is "1", and is then replaced by the forbid-login text when ipwdnorulenologin is
                // "1", so forbidding login takes precedence when both flags are set. If neither
                // flag is "1", the control row is left out.
                String action = "";
                if (checkitemEntity.ipwdnorulewarn.equals("1"))
                    action = context.getResources().getString(R.string.emm_securepolicy_remind);
                if (checkitemEntity.ipwdnorulenologin.equals("1"))
                    action = context.getResources().getString(R.string.emm_securepolicy_forbidden_login);
                if (!TextUtils.isEmpty(action)) {
                    map1.put(context.getResources().getString(R.string.emm_securepolicy_illegal_control), action);
                }
                // Unlike the basic-check section, this one is appended whenever the lock-screen
                // flag is "1", even when no setting row was added, so it can consist of the
                // heading alone.
                map1.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_system_lock_screen_check));
                list.add(map1);
            }
            // Lock-code section, built only when ilockcode is "1"; ienablelocktime and the flags
            // compared with equals below must then be non-null.
            if (checkitemEntity.ilockcode.equals("1")) {
                map2 = new LinkedHashMap<>();
                // An empty minimum-connection value falls back to the literal "6", so this row is
                // always present in the lock-code section.
                if (!TextUtils.isEmpty(checkitemEntity.ipiclockminnum)) {
                    map2.put(context.getResources().getString(R.string.emm_securepolicy_graphics_lock_minimum_connection), checkitemEntity.ipiclockminnum);
                } else
                    map2.put(context.getResources().getString(R.string.emm_securepolicy_graphics_lock_minimum_connection), "6");

                // This row appears only when inumlock is exactly "6" and then always shows "6";
                // any other value, null included, adds nothing.
                if ("6".equals(checkitemEntity.inumlock))
                    map2.put(context.getResources().getString(R.string.emm_securepolicy_password_num_min), "6");
                if (!TextUtils.isEmpty(checkitemEntity.icomplexlockminnum))
                    map2.put(context.getResources().getString(R.string.emm_securepolicy_complex_password_num_min), checkitemEntity.icomplexlockminnum);
                // complexStr collects the required character classes. Each requirement text starts
                // loaded from resources and is cleared only when its flag is non-null and not "1",
                // so a null flag leaves that requirement in place.
                String complexStr = "";
                String complexNum = context.getResources().getString(R.string.emm_securepolicy_password_must_include_num); //必须包含数字
                String complexAlpha = context.getResources().getString(R.string.emm_securepolicy_password_must_include_alpha); //必须包含字母
                String complexSpecial = context.getResources().getString(R.string.emm_securepolicy_password_must_include_special); //必须包含特殊符号

                if (checkitemEntity.icomplexlockincludenum != null) {
                    if (!checkitemEntity.icomplexlockincludenum.equals("1"))
                        complexNum = "";
                }
                if (checkitemEntity.icomplexlockincludealpha != null) {
                    if (!checkitemEntity.icomplexlockincludealpha.equals("1"))
                        complexAlpha = "";
                }
                if (checkitemEntity.icomplexlockincludespecial != null) {
                    if (!checkitemEntity.icomplexlockincludespecial.equals("1"))
                        complexSpecial = "";
                }
                // Joins the kept requirements in the order number, letter, special, separated by
                // "、". Example: number flag "1", letter flag "0" and special flag null give the
                // number text, "、", then the special text, because the letter text was cleared
                // while the null special flag kept its text. With all three cleared, complexStr
                // stays empty.
                if (!complexAlpha.isEmpty()) {
                    if (!complexNum.isEmpty()) {
                        complexStr = complexNum + "、" + complexAlpha;
                    } else
                        complexStr = complexAlpha;
                } else {
                    if (!complexNum.isEmpty())
                        complexStr = complexNum;
                }
                if (!complexSpecial.isEmpty()) {
                    if (!complexStr.isEmpty()) {
                        complexStr = complexStr + "、" + complexSpecial  ;
                    } else
                        complexStr = complexSpecial;
                }
                // The complexity row depends on icomplexlockminnum being non-empty, not on
                // complexStr; if every requirement was cleared, the row shows only the
                // must-include prefix.
                if (!TextUtils.isEmpty(checkitemEntity.icomplexlockminnum))
                    map2.put(context.getResources().getString(R.string.emm_securepolicy_complex_password_complexity), context.getResources().getString(R.string.emm_securepolicy_password_must_include) + complexStr);
                // Lock-time interval: any ienablelocktime other than "0" reads ilocktype, whose
                // codes "1" to "4" map to immediately, 2, 5 and 10 minutes, and any other code
                // adds no row. ilocktype must be non-null here, since a string switch is applied
                // to it.
                if (!checkitemEntity.ienablelocktime.equals("0")) {
                    switch (checkitemEntity.ilocktype) {
                        case "1":
                            map2.put(context.getResources().getString(R.string.emm_securepolicy_lock_time_interval), context.getResources().getString(R.string.setting_time_immediately));
                            break;
                        case "2":
                            map2.put(context.getResources().getString(R.string.emm_securepolicy_lock_time_interval), "2" + context.getResources().getString(R.string.emm_securepolicy_minute));
                            break;
                        case "3":
                            map2.put(context.getResources().getString(R.string.emm_securepolicy_lock_time_interval), "5" + context.getResources().getString(R.string.emm_securepolicy_minute));
                            break;
                        case "4":
                            map2.put(context.getResources().getString(R.string.emm_securepolicy_lock_time_interval), "10" + context.getResources().getString(R.string.emm_securepolicy_minute));
                            break;
                    }
                }

                // Validity period in days, skipped when empty or "0".
                if (!TextUtils.isEmpty(checkitemEntity.ilockcodemaxvalid) && !checkitemEntity.ilockcodemaxvalid.equals("0"))
                    map2.put(context.getResources().getString(R.string.emm_securepolicy_graph_lock_is_valid), checkitemEntity.ilockcodemaxvalid + context.getResources().getString(R.string.emm_securepolicy_day));
                // Warn and forbid-login write the same control label; when both flags are "1", the
                // second put replaces the remind text, so forbid-login is shown at the position
                // the first put created.
                if (!TextUtils.isEmpty(checkitemEntity.icodemaxvalidwarn) && checkitemEntity.icodemaxvalidwarn.equals("1"))
                    map2.put(context.getResources().getString(R.string.emm_securepolicy_illegal_control), context.getResources().getString(R.string.emm_securepolicy_remind));
                if (!TextUtils.isEmpty(checkitemEntity.icodemaxvalidnologin) && checkitemEntity.icodemaxvalidnologin.equals("1"))
                    map2.put(context.getResources().getString(R.string.emm_securepolicy_illegal_control), context.getResources().getString(R.string.emm_securepolicy_forbidden_login));
                map2.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_graphic_lock_check));
                list.add(map2);
            }
            // Location-range section. When imobileusescope is "1", the fields compared with equals
            // below must be non-null. Coordinates, radius and check cycle are dropped when "0",
            // and the units for radius (km) and cycle (minutes) are written into the label rather
            // than the value.
            Map<String, Object> map3 = null;
            if (checkitemEntity.imobileusescope.equals("1")) {
                map3 = new LinkedHashMap<>();
                if (!checkitemEntity.ixaxis.equals("0"))
                    map3.put(context.getResources().getString(R.string.emm_securepolicy_longitude), checkitemEntity.ixaxis);
                if (!checkitemEntity.iyaxis.equals("0"))
                    map3.put(context.getResources().getString(R.string.emm_securepolicy_latitude), checkitemEntity.iyaxis);  //纬度
                if (!checkitemEntity.ihalf.equals("0"))
                    map3.put(context.getResources().getString(R.string.emm_securepolicy_radius) + "(km)", checkitemEntity.ihalf); //半径
                if (!checkitemEntity.icheckcycle.equals("0"))
                    map3.put(context.getResources().getString(R.string.emm_securepolicy_check_the_frequency) + "(" + context.getResources().getString(R.string.emm_securepolicy_minute) + ")", checkitemEntity.icheckcycle);
                if (checkitemEntity.icontrol.equals("1"))
                    map3.put(context.getResources().getString(R.string.emm_securepolicy_cross_fence_control), context.getResources().getString(R.string.emm_securepolicy_forbidden_login));
                // The cross-fence reminder row is added unconditionally with whatever strpopmsg
                // holds, so this section always contains it.
                map3.put(context.getResources().getString(R.string.emm_securepolicy_cross_fence_reminder), checkitemEntity.strpopmsg);
                if (checkitemEntity.ilocationfailcontrol.equals("1"))
                    map3.put(context.getResources().getString(R.string.emm_securepolicy_positioning_failed), context.getResources().getString(R.string.emm_securepolicy_continue_control));
                map3.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_limit_location_check));
                list.add(map3);
            }
            // map4 is reused as a variable for three sections; each section assigns a new
            // LinkedHashMap before filling it, so maps already appended to the list are not
            // changed by the later ones.
            Map<String, Object> map4 = null;
            // Long-time-no-login section: timeout and reminder days are shown whenever non-empty,
            // "0" included. The control row is always written: inotlogincancel "1" shows
            // log-off-device and any other value shows no, but the field must be non-null for the
            // switch.
            if (checkitemEntity.ichklongnotlogin.equals("1")) {
                map4 = new LinkedHashMap<>();
                if (!TextUtils.isEmpty(checkitemEntity.inotlogintimeout))
                    map4.put(context.getResources().getString(R.string.emm_securepolicy_overtime_time), checkitemEntity.inotlogintimeout + " " + context.getResources().getString(R.string.emm_securepolicy_day));
                if (!TextUtils.isEmpty(checkitemEntity.inotloginalarm))
                    map4.put(context.getResources().getString(R.string.emm_securepolicy_remind_time), checkitemEntity.inotloginalarm + " " + context.getResources().getString(R.string.emm_securepolicy_day));
                switch (checkitemEntity.inotlogincancel) {
                    case "1":
                        map4.put(context.getResources().getString(R.string.emm_securepolicy_illegal_control), context.getResources().getString(R.string.emm_securepolicy_logoff_device));
                        break;
                    default:
                        map4.put(context.getResources().getString(R.string.emm_securepolicy_illegal_control), context.getResources().getString(R.string.emm_securepolicy_no));
                        break;
                }
                map4.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_enable_long_time_check));
                list.add(map4);
            }
            // Terminal-offline section, built when iterminalcheck is "1"; iterminalofflinecontrol
            // must then be non-null for the switch below.
            if (checkitemEntity.iterminalcheck.equals("1")) {
                map4 = new LinkedHashMap<>();
                if (!TextUtils.isEmpty(checkitemEntity.iofflinetime) && !checkitemEntity.iofflinetime.equals("0")) {
                    // iofflinetime is in minutes; multiplying by 60 and 1000 gives the
                    // milliseconds getDuration expects. Example: "90" gives 5,400,000 ms, rendered
                    // by getDuration as 1 hour 30 minute.
                    long min = Long.valueOf(checkitemEntity.iofflinetime) * 60 * 1000;
                    map4.put(context.getResources().getString(R.string.emm_securepolicy_allow_off_line_time), getDuration(context, min));
                }
                // Offline control codes "1", "2" and "4" each map to a control text; any other
                // code adds no control row. The custom tip row depends only on
                // strterminalofflinepopmsg being non-empty.
                switch (checkitemEntity.iterminalofflinecontrol) {
                    case "1":
                        map4.put(context.getResources().getString(R.string.emm_securepolicy_over_time_control), context.getResources().getString(R.string.emm_securepolicy_forbidden_emm_login));
                        break;
                    case "2":
                        map4.put(context.getResources().getString(R.string.emm_securepolicy_over_time_control), context.getResources().getString(R.string.emm_securepolicy_lock_screen_and_prompt));
                        break;
                    case "4":
                        map4.put(context.getResources().getString(R.string.emm_securepolicy_over_time_control), context.getResources().getString(R.string.emm_securepolicy_forbidden_login));
                        break;
                }
                if (!TextUtils.isEmpty(checkitemEntity.strterminalofflinepopmsg))
                    map4.put(context.getResources().getString(R.string.emm_securepolicy_over_time_control_tips), checkitemEntity.strterminalofflinepopmsg);
                map4.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_enable_terminal_offline_check));
                list.add(map4);
            }
            // SIM-change section. Codes "1", "2" and "4" pick log off, lock device or forbid
            // login; for any other code sim stays empty, and the control row is still added with
            // that empty value.
            if (checkitemEntity.isimcardchanged.equals("1")) {
                map4 = new LinkedHashMap<>();
                String sim = "";
                switch (checkitemEntity.isimcontrol) {
                    case "1":
                        sim = context.getResources().getString(R.string.emm_securepolicy_logoff_device);
                        break;
                    case "2":
                        sim = context.getResources().getString(R.string.emm_securepolicy_lock_device);
                        break;
                    case "4":
                        sim = context.getResources().getString(R.string.emm_securepolicy_forbidden_emm_login);
                        break;
                }
                map4.put(context.getResources().getString(R.string.emm_securepolicy_illegal_control), sim);
                if (!TextUtils.isEmpty(checkitemEntity.strsimpopmsg))
                    map4.put(context.getResources().getString(R.string.emm_securepolicy_simcard_change_prompt), checkitemEntity.strsimpopmsg);
                map4.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_simcard_change_check));
                list.add(map4);
            }
            // App check lists. Entries are filtered twice: by itype ("4" in the whitelist pass,
            // "3" in the blacklist pass) and by isHasAndroidMask on idevicetype, so an entry whose
            // mask lacks this client's platform bit, or is not a number, is left out. The
            // whitelist section is appended before the blacklist one.
            if (secpolicylistEntity.mobilecheckapplist != null && !secpolicylistEntity.mobilecheckapplist.isEmpty()) {  //应用检查名单
                Map<String, Object> witeMap = null;
                List<String> witeList = new ArrayList<>();
                witeMap = new LinkedHashMap<>();
                for (SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity appEntity : secpolicylistEntity.mobilecheckapplist) {
                    if ("4".equals(appEntity.itype)) {
                        if (isHasAndroidMask(appEntity.idevicetype)) {
                            witeList.add(appEntity.strappname);
                        }
                    }
                }
                if (!witeList.isEmpty())
                    witeMap.put(context.getResources().getString(R.string.emm_securepolicy_application_name), witeList);
                // witeMap can only be non-empty when the name row was added, so this test matches
                // witeList having names. The control row uses iwhilecontrol: "1" shows forbid
                // login and anything else, null included, shows recording.
                if (!witeMap.isEmpty()) {
                    witeMap.put(context.getResources().getString(R.string.emm_securepolicy_illegal_control), "1".equals(checkitemEntity.iwhilecontrol) ? context.getResources().getString(R.string.emm_securepolicy_forbidden_login) : context.getResources().getString(R.string.emm_securepolicy_recording));
                    witeMap.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_apply_whitelist_check));
                    list.add(witeMap);
                }
                // A second pass over the same source list collects blacklist names under the same
                // empty-list rule; iblackcontrol picks the control text the same way iwhilecontrol
                // does above.
                List<String> blackList = new ArrayList<>();
                Map<String, Object> blackMap = new LinkedHashMap<>();
                for (SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity appEntity : secpolicylistEntity.mobilecheckapplist) {
                    if ("3".equals(appEntity.itype)) {
                        if (isHasAndroidMask(appEntity.idevicetype)) {
                            blackList.add(appEntity.strappname);
                        }
                    }
                }
                if (!blackList.isEmpty())
                    blackMap.put(context.getResources().getString(R.string.emm_securepolicy_application_name), blackList);

                if (!blackMap.isEmpty()) {
                    blackMap.put(context.getResources().getString(R.string.emm_securepolicy_illegal_control), "1".equals(checkitemEntity.iblackcontrol) ? context.getResources().getString(R.string.emm_securepolicy_forbidden_login) : context.getResources().getString(R.string.emm_securepolicy_recording));
                    blackMap.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_apply_blacklist_check));
                    list.add(blackMap);
                }
            }
            // Wi-Fi lists: the blacklist section is built and appended before the whitelist one,
            // the reverse of the app lists above. SSIDs are not filtered by device type, and the
            // row label is the literal SSID rather than a resource string.
            if (secpolicylistEntity.mobileCheckWiFiList != null && !secpolicylistEntity.mobileCheckWiFiList.isEmpty()) {//wifi检查
                /************************* wifi 检查 1代表黑名单 2 代表白名单  *******************************/
                List<String> blackList = new ArrayList<>();
                Map<String, Object> blackMap = new LinkedHashMap<>();
                for (SecpolicyBean.SecpolicylistEntity.MobileWifiEntity appEntity : secpolicylistEntity.mobileCheckWiFiList) {
                    if ("1".equals(appEntity.iType)) {
                        blackList.add(appEntity.strSSID);
                    }
                }
                if (!blackList.isEmpty())
                    blackMap.put("SSID", blackList);

                if (!blackMap.isEmpty()) {
                    // iwifiblackcontrol "1" shows sign out and every other value shows prompt; the
                    // whitelist below uses iwifiwhitecontrol the same way.
                    blackMap.put(context.getResources().getString(R.string.emm_securepolicy_illegal_control), "1".equals(checkitemEntity.iwifiblackcontrol) ? context.getResources().getString(R.string.emm_securepolicy_sign_out) : context.getResources().getString(R.string.emm_securepolicy_prompt));
                    blackMap.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_wifi_blacklist_check));
                    list.add(blackMap);
                }
                List<String> witeList = new ArrayList<>();
                Map<String, Object> witeMap = new LinkedHashMap<>();
                for (SecpolicyBean.SecpolicylistEntity.MobileWifiEntity appEntity : secpolicylistEntity.mobileCheckWiFiList) {
                    if ("2".equals(appEntity.iType)) {
                        witeList.add(appEntity.strSSID);
                    }
                }
                if (!witeList.isEmpty())
                    witeMap.put("SSID", witeList);
                if (!witeList.isEmpty()) {
                    witeMap.put(context.getResources().getString(R.string.emm_securepolicy_illegal_control), "1".equals(checkitemEntity.iwifiwhitecontrol) ? context.getResources().getString(R.string.emm_securepolicy_sign_out) : context.getResources().getString(R.string.emm_securepolicy_prompt));
                    witeMap.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_wifi_whitelist_check));
                    list.add(witeMap);
                }
            }
        }


        // Fill-in login settings section; it does not depend on the check item and is built
        // whenever config has entries.
        if (secpolicylistEntity.config != null && !secpolicylistEntity.config.isEmpty()) {
            Map<String, Object> callMap = new LinkedHashMap<>();
            // iapptype "1" shows the light-app type; any other non-null value shows the native
            // type plus the Android phone device-type row. A null iapptype adds neither row.
            if (secpolicylistEntity.iapptype != null) {
                if ("1".equals(secpolicylistEntity.iapptype))
                    callMap.put(context.getResources().getString(R.string.emm_securepolicy_fillin_app_type), context.getResources().getString(R.string.emm_securepolicy_fillin_light_app));
                else {
                    callMap.put(context.getResources().getString(R.string.emm_securepolicy_fillin_app_type), context.getResources().getString(R.string.emm_securepolicy_fillin_native_app));
                    callMap.put(context.getResources().getString(R.string.emm_securepolicy_fillin_device_type), context.getResources().getString(R.string.emm_securepolicy_fillin_android_phone));
                }
            }
            List<SecpolicyBean.SecpolicylistEntity.FillPasswordEntity> fillPasswordEntityList = secpolicylistEntity.config;
            // Only entries typed username, password or loginbtn produce rows, each shown as method
            // + key and only when both are non-null. A later entry of the same type overwrites the
            // earlier value, so the last matching entry wins.
            for (SecpolicyBean.SecpolicylistEntity.FillPasswordEntity fillPasswordEntity : fillPasswordEntityList) {
                if ("username".equals(fillPasswordEntity.type)) {
                    if (fillPasswordEntity.method != null && fillPasswordEntity.key != null)
                        callMap.put(context.getResources().getString(R.string.emm_securepolicy_fillin_username_distinguish), fillPasswordEntity.method + " + " + fillPasswordEntity.key);
                }
                if ("password".equals(fillPasswordEntity.type)) {
                    if (fillPasswordEntity.method != null && fillPasswordEntity.key != null)
                        callMap.put(context.getResources().getString(R.string.emm_securepolicy_fillin_password_distinguish), fillPasswordEntity.method + " + " + fillPasswordEntity.key);
                }
                if ("loginbtn".equals(fillPasswordEntity.type)) {
                    if (fillPasswordEntity.method != null && fillPasswordEntity.key != null)
                        callMap.put(context.getResources().getString(R.string.emm_securepolicy_fillin_submit_distinguish), fillPasswordEntity.method + " + " + fillPasswordEntity.key);
                }
            }
            if (secpolicylistEntity.loginUrl != null)
                callMap.put(context.getResources().getString(R.string.emm_securepolicy_fillin_login_url), secpolicylistEntity.loginUrl);
            // appsPackagename must be non-null here, since size is called on it directly; only its
            // first package is shown.
            if (secpolicylistEntity.appsPackagename.size() > 0 && secpolicylistEntity.appsPackagename.get(0) != null)
                callMap.put(context.getResources().getString(R.string.emm_securepolicy_fillin_package), secpolicylistEntity.appsPackagename.get(0));
            // The heading is added last, and the section is appended even when no row above was
            // written.
            callMap.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_fillin_login_page_settings));
            list.add(callMap);
        }

        // Audit section from the first audit entry. Each of the six switches always produces a
        // row: "1" shows open and any other value, null included, shows close, so the section
        // always holds six rows plus the heading.
        if (secpolicylistEntity.securityAuditPolicy != null && !secpolicylistEntity.securityAuditPolicy.isEmpty()) {
            SecpolicyBean.SecpolicylistEntity.AuditPolicyEntity auditPolicyEntity = secpolicylistEntity.securityAuditPolicy.get(0);
            Map<String, Object> auditMap = new LinkedHashMap<>();
            if ("1".equals(auditPolicyEntity.iAppAccess)) {
                auditMap.put(context.getResources().getString(R.string.emm_securepolicy_audit_app_audit), context.getResources().getString(R.string.emm_securepolicy_audit_open));
            } else
                auditMap.put(context.getResources().getString(R.string.emm_securepolicy_audit_app_audit), context.getResources().getString(R.string.emm_securepolicy_audit_close));
            if ("1".equals(auditPolicyEntity.iSandbox)) {
                auditMap.put(context.getResources().getString(R.string.emm_securepolicy_audit_sandbox_file_audit), context.getResources().getString(R.string.emm_securepolicy_audit_open));
            } else
                auditMap.put(context.getResources().getString(R.string.emm_securepolicy_audit_sandbox_file_audit), context.getResources().getString(R.string.emm_securepolicy_audit_close));
            if ("1".equals(auditPolicyEntity.iScreenShot)) {
                auditMap.put(context.getResources().getString(R.string.emm_securepolicy_audit_screen_audit), context.getResources().getString(R.string.emm_securepolicy_audit_open));
            } else
                auditMap.put(context.getResources().getString(R.string.emm_securepolicy_audit_screen_audit), context.getResources().getString(R.string.emm_securepolicy_audit_close));
            if ("1".equals(auditPolicyEntity.iPhone)) {
                auditMap.put(context.getResources().getString(R.string.emm_securepolicy_audit_phone_records_audit), context.getResources().getString(R.string.emm_securepolicy_audit_open));
            } else
                auditMap.put(context.getResources().getString(R.string.emm_securepolicy_audit_phone_records_audit), context.getResources().getString(R.string.emm_securepolicy_audit_close));
            if ("1".equals(auditPolicyEntity.iMessage)) {
                auditMap.put(context.getResources().getString(R.string.emm_securepolicy_audit_message_audit), context.getResources().getString(R.string.emm_securepolicy_audit_open));
            } else
                auditMap.put(context.getResources().getString(R.string.emm_securepolicy_audit_message_audit), context.getResources().getString(R.string.emm_securepolicy_audit_close));
            if ("1".equals(auditPolicyEntity.iRecordUpload)) {
                auditMap.put(context.getResources().getString(R.string.emm_securepolicy_audit_recording_audit), context.getResources().getString(R.string.emm_securepolicy_audit_open));
            } else
                auditMap.put(context.getResources().getString(R.string.emm_securepolicy_audit_recording_audit), context.getResources().getString(R.string.emm_securepolicy_audit_close));
            auditMap.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_secure_audit_policy));
            list.add(auditMap);
        }

        // Watermark section from the first watermark entry.
        if (secpolicylistEntity.tblwatermarkpolicy != null && !secpolicylistEntity.tblwatermarkpolicy.isEmpty()) {
            SecpolicyBean.SecpolicylistEntity.WatermarkEntity watermarkEntity = secpolicylistEntity.tblwatermarkpolicy.get(0);
            Map<String, Object> watermarkMap = new LinkedHashMap<>();
            if (!TextUtils.isEmpty(watermarkEntity.strcontentpattern))
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_satermark_format), watermarkEntity.strcontentpattern);
            // Preset anchors are given by ixstart and iystart holding the same negative code, "-1"
            // through "-9", each mapped to a named position. Any other pair, including two
            // different presets such as "-1" and "-2", falls to the custom branch, which shows
            // both values as percentages.
            if ("-1".equals(watermarkEntity.ixstart) && "-1".equals(watermarkEntity.iystart)) {
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_starting_point), context.getResources().getString(R.string.emm_securepolicy_top_left)); //左上
            } else if ("-2".equals(watermarkEntity.ixstart) && "-2".equals(watermarkEntity.iystart)) {
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_starting_point), context.getResources().getString(R.string.emm_securepolicy_top_middle)); // 中上
            } else if ("-3".equals(watermarkEntity.ixstart) && "-3".equals(watermarkEntity.iystart)) {
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_starting_point), context.getResources().getString(R.string.emm_securepolicy_top_right)); // 右上
            } else if ("-4".equals(watermarkEntity.ixstart) && "-4".equals(watermarkEntity.iystart)) {
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_starting_point), context.getResources().getString(R.string.emm_securepolicy_middle_left)); //左中
            } else if ("-5".equals(watermarkEntity.ixstart) && "-5".equals(watermarkEntity.iystart)) {
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_starting_point), context.getResources().getString(R.string.emm_securepolicy_middle_middle)); //中中
            } else if ("-6".equals(watermarkEntity.ixstart) && "-6".equals(watermarkEntity.iystart)) {
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_starting_point), context.getResources().getString(R.string.emm_securepolicy_middle_right)); //右中
            } else if ("-7".equals(watermarkEntity.ixstart) && "-7".equals(watermarkEntity.iystart)) {
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_starting_point), context.getResources().getString(R.string.emm_securepolicy_bottom_left)); //左 下
            } else if ("-8".equals(watermarkEntity.ixstart) && "-8".equals(watermarkEntity.iystart)) {
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_starting_point), context.getResources().getString(R.string.emm_securepolicy_bottom_middle)); //中下
            } else if ("-9".equals(watermarkEntity.ixstart) && "-9".equals(watermarkEntity.iystart)) {
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_starting_point), context.getResources().getString(R.string.emm_securepolicy_bottom_right)); //右下
            } else {
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_starting_point), context.getResources().getString(R.string.emm_securepolicy_customize)); // 自定义
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_horizontal_start_percentage), watermarkEntity.ixstart + "%");
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_vertical_starting_percentage), watermarkEntity.iystart + "%"); //垂直起始百分比
            }
            // Width, height and colour rows appear only when non-empty; width and height get a %
            // suffix.
            if (!TextUtils.isEmpty(watermarkEntity.iwidth))
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_width_percentage), watermarkEntity.iwidth + "%");
            if (!TextUtils.isEmpty(watermarkEntity.iheight))
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_height_percentage), watermarkEntity.iheight + "%");
            if (!TextUtils.isEmpty(watermarkEntity.strcolor))
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_font_color), watermarkEntity.strcolor);

            // ifontstyle is a bit set: 1 adds italic, 2 bold and 4 underline, in that order, each
            // followed by the comma resource. Example: "3" gives italic, comma, bold, comma.
            // Integer.parseInt throws NumberFormatException for non-numeric text. The text is
            // built here but put into the map later, after the single-line rows.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(watermarkEntity.ifontstyle)) {
                int ifontStyle = Integer.parseInt(watermarkEntity.ifontstyle);
                if ((ifontStyle & 1) == 1) {
                    sb.append(context.getResources().getString(R.string.emm_securepolicy_italic) + context.getResources().getString(R.string.emm_securepolicy_comma));
                }
                if ((ifontStyle & 2) == 2) {
                    sb.append(context.getResources().getString(R.string.emm_securepolicy_bold) + context.getResources().getString(R.string.emm_securepolicy_comma));
                }
                if ((ifontStyle & 4) == 4) {
                    sb.append(context.getResources().getString(R.string.emm_securepolicy_underline) + context.getResources().getString(R.string.emm_securepolicy_comma));
                }
                // Removes only the final character, which strips the trailing separator when the
                // comma resource is one character long.
                if (!TextUtils.isEmpty(sb.toString()))
                    sb.deleteCharAt(sb.length() - 1);
            }
            // Transparency is put without any check, so this row is always present with whatever
            // value the entry holds.
            watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_transparency), watermarkEntity.iwatermarktransparent);
            // Single-line mode counts as on for any non-empty value other than "0"; codes "2", "4"
            // and "8" then add top, middle or bottom alignment, and other codes add no alignment
            // row. Empty, null or "0" shows the generic close string.
            if (!"0".equals(watermarkEntity.ishowmode) && !TextUtils.isEmpty(watermarkEntity.ishowmode)) {
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_single_line_mode), context.getResources().getString(R.string.emm_securepolicy_open));
                if (!TextUtils.isEmpty(watermarkEntity.ishowmode)) {
                    switch (watermarkEntity.ishowmode) {
                        case "2":
                            watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_alignment), context.getResources().getString(R.string.emm_securepolicy_top_alignment));
                            break;
                        case "4":
                            watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_alignment), context.getResources().getString(R.string.emm_securepolicy_middle_alignment));
                            break;
                        case "8":
                            watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_alignment), context.getResources().getString(R.string.emm_securepolicy_bottom_alignment));
                            break;
                    }
                }
            } else
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_single_line_mode), context.getResources().getString(R.string.close));

            // Placed here, the font-style row follows the single-line rows in the display even
            // though it was computed earlier; it is omitted when no style bit was set.
            if (!TextUtils.isEmpty(sb.toString()))
                watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_font_style), sb.toString());
            // Size and spacing values get a dp suffix and are added without checks.
            watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_font_size), watermarkEntity.ifontsize + "dp");
            watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_line_spacing), watermarkEntity.ilinespacing + "dp");
            watermarkMap.put(context.getResources().getString(R.string.emm_securepolicy_column_spacing), watermarkEntity.icolumnspacing + "dp");
            watermarkMap.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_watermark_information));
            list.add(watermarkMap);
        }
        // Device control section. Each item is matched by its exact stritemname, case included;
        // unknown names are ignored, and stritemname must be non-null for the switch. The section
        // is appended even when no name matched, leaving only the heading.
        if (secpolicylistEntity.tblmobilesecuritycontrolitem != null && !secpolicylistEntity.tblmobilesecuritycontrolitem.isEmpty()) {

            Map<String, Object> map6 = new LinkedHashMap<>();
            for (SecpolicyBean.SecpolicylistEntity.MobileSecurityControlItemEntity mobileSecurityControlItemEntity : secpolicylistEntity.tblmobilesecuritycontrolitem) {
                // Every case below follows one pattern: iitemvalue "0" shows yes and any other
                // value, null included, shows deny. Later cases take their labels from
                // emm_setting_ resources instead of emm_securepolicy_ ones. A repeated item name
                // overwrites the earlier row's value.
                switch (mobileSecurityControlItemEntity.stritemname) {
                    case "adAllowCamera": //相机
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_not_use_camera), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowBlueTooth":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_not_use_bluetooth), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowUSBDebug":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_disable_usb_debugging), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowUSBNoEMM":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_usingusb_emm_disabled), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowUSBMTP":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_disable_usb_mtp_transmission), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowWIFI":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_prohibited_wifi), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowSoundRecord":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_prohibited_recording), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowInfrared":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_prohibited_infrared), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowSMS":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_prohibited_messages), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;

                    case "adForbidSilentInstall":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_allow_install), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adForbidSilentUninstall":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_allow_uninstall), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowEMMScreenshots":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_disable_screenshot), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowEMMCopyPaste":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_disable_copy_paste), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowPersonalHotspot":
                        map6.put(context.getResources().getString(R.string.emm_securepolicy_disable_hotspot), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowAppInstallation":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_install), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowAppRemoval":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_uninstall), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowUninstallEMMClient":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_uninstall_emm), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adallowh5dowload":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_h5_download), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowAnswer":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_have_tel), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adallowaccessbility":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_disable_auxiliary_function), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adallowsystemupdate":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_disable_system_update), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adallowdeviceowner":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_disable_bounded_mode), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adallowdeviceencryption":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_devices_data_encryption), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowCall":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_disable_have_call), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adallowusbonlycharge":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_usb_charge_only), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adAllowMMS":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_disable_mms), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adallowslientmode":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_disable_mute_mode), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                    case "adallowdevicecreenshots":
                        map6.put(context.getResources().getString(R.string.emm_setting_ban_device_screen_shots), "0".equals(mobileSecurityControlItemEntity.iitemvalue) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                        break;
                }
            }
            // The heading goes in last, after all matched item rows.
            map6.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_control_strategy));
            list.add(map6);
        }
        // Fence sections, built from the first fence entry only.
        if (secpolicylistEntity.areaFencingCheckItem != null && !secpolicylistEntity.areaFencingCheckItem.isEmpty()) { //电子围栏
            Map<String, Object> fenceMap = null;

            SecpolicyBean.AreaFencingCheckEntity areaFencingCheckItem = secpolicylistEntity.areaFencingCheckItem.get(0);
            // The location section needs both coordinates non-empty; they are joined as x~y.
            // Radius and check rate are dropped only when exactly "0", so an empty value still
            // yields a row.
            if (!TextUtils.isEmpty(areaFencingCheckItem.ixaxis) && !TextUtils.isEmpty(areaFencingCheckItem.iyaxis)) {
                fenceMap = new LinkedHashMap<>();
                //围栏位置
                fenceMap.put(context.getResources().getString(R.string.emm_securepolicy_fence_location), areaFencingCheckItem.ixaxis + "~" + areaFencingCheckItem.iyaxis);
                //围栏半径 Km
                if (!"0".equals(areaFencingCheckItem.ihalf))
                    fenceMap.put(context.getResources().getString(R.string.emm_securepolicy_fence_half) + " km", areaFencingCheckItem.ihalf);
                //检查频率
                if (!"0".equals(areaFencingCheckItem.icheckrate))
                    fenceMap.put(context.getResources().getString(R.string.emm_securepolicy_fence_checkrate) + "(" + context.getResources().getString(R.string.emm_securepolicy_minute) + ")", areaFencingCheckItem.icheckrate);
                //区域限制策略
                fenceMap.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_fence_strategy));
                list.add(fenceMap);
            }
            // The control-strategy section is appended whenever a fence entry exists, even without
            // coordinates. Its heading is put first, and each of the nine switches shows yes only
            // for "1"; any other value, null included, shows deny.
            Map<String, Object> fenceStrategyMap = new LinkedHashMap<>();
            //区域限制-控制策略
            fenceStrategyMap.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_fence_strategy_control_title));

            //摄像头
            fenceStrategyMap.put(context.getResources().getString(R.string.emm_securepolicy_fence_camera), "1".equals(areaFencingCheckItem.ictrcamera) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
            //截屏
            fenceStrategyMap.put(context.getResources().getString(R.string.emm_securepolicy_fence_screenshots), "1".equals(areaFencingCheckItem.ictrscreenshots) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
            //蓝牙
            fenceStrategyMap.put(context.getResources().getString(R.string.emm_securepolicy_fence_bluetooth), "1".equals(areaFencingCheckItem.ictrbluetooth) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
            //打电话
            fenceStrategyMap.put(context.getResources().getString(R.string.emm_securepolicy_fence_callpolice), "1".equals(areaFencingCheckItem.ictrcallpolice) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
            //流量
            fenceStrategyMap.put(context.getResources().getString(R.string.emm_securepolicy_fence_celdata), "1".equals(areaFencingCheckItem.ictrcellulardata) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
            //wifi
            fenceStrategyMap.put(context.getResources().getString(R.string.emm_securepolicy_fence_wifi), "1".equals(areaFencingCheckItem.ictrwifi) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
            //静音
            fenceStrategyMap.put(context.getResources().getString(R.string.emm_securepolicy_fence_quite), "1".equals(areaFencingCheckItem.ictrdevquiet) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
            //自动连接预设WiFi
            fenceStrategyMap.put(context.getResources().getString(R.string.emm_securepolicy_fence_autowifi), "1".equals(areaFencingCheckItem.ipointwifi) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
            //投屏（桌面）
            fenceStrategyMap.put(context.getResources().getString(R.string.emm_securepolicy_fence_desktop), "1".equals(areaFencingCheckItem.ienabledesk) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
            list.add(fenceStrategyMap);
        }

        // App control lists, sorted into five name lists by itype; "5" and "6" both go to the
        // antivirus list, and other codes are ignored.
        if (secpolicylistEntity.mobileaccessappcontrol != null && !secpolicylistEntity.mobileaccessappcontrol.isEmpty()) {  //应用管控名单
            Map<String, Object> map7 = null;
            List<String> banInstallList = new ArrayList<>();
            List<String> banRunList = new ArrayList<>();
            List<String> banInstallVirusList = new ArrayList<>();
            List<String> banMustIntallList = new ArrayList<>();
            List<String> banMustRunList = new ArrayList<>();

            for (SecpolicyBean.MobileaccessappcontrolEntity policyApp : secpolicylistEntity.mobileaccessappcontrol) {
                // Unlike the check lists above, this compares idevicetype as a single value with
                // the phone type instead of testing it as a bit mask through isHasAndroidMask;
                // Integer.valueOf throws NumberFormatException on non-numeric text. The Integer is
                // unboxed, so the comparison is by value.
                if (Integer.valueOf(policyApp.idevicetype) == EMMSystemType.ANDROID_PHONE.getValue()) {
                    String strpackagename = policyApp.strappname;
                    // itype must be non-null for this switch.
                    switch (policyApp.itype) {
                        case "1": //安装黑名单
                            banInstallList.add(strpackagename);
                            break;
                        case "2": //运行黑名单
                            banRunList.add(strpackagename);
                            break;
                        case "6": //防病毒检查名单
                            banInstallVirusList.add(strpackagename);
                            break;
                        case "5": //防病毒检查名单
                            banInstallVirusList.add(strpackagename);
                            break;
                        case "3": //必须安装名单
                            banMustIntallList.add(strpackagename);
                            break;
                        case "4": //必须运行名单
                            banMustRunList.add(strpackagename);
                            break;
                    }
                }
            }
            // Each non-empty list becomes its own section, appended in the order install ban, run
            // ban, must install, must run, antivirus, whatever the switch order above. Empty lists
            // add nothing.
            if (!banInstallList.isEmpty()) {
                map7 = new LinkedHashMap<>();
                map7.put(context.getResources().getString(R.string.emm_securepolicy_application_name), banInstallList);
                map7.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_notinstall_application_list));
                list.add(map7);
            }

            if (!banRunList.isEmpty()) {
                map7 = new LinkedHashMap<>();
                map7.put(context.getResources().getString(R.string.emm_securepolicy_application_name), banRunList);

                map7.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_notrun_application_list));
                list.add(map7);
            }
            if (!banMustIntallList.isEmpty()) {
                map7 = new LinkedHashMap<>();
                map7.put(context.getResources().getString(R.string.emm_securepolicy_application_name), banMustIntallList);

                map7.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_mustinstall_application_list));
                list.add(map7);
            }
            if (!banMustRunList.isEmpty()) {
                map7 = new LinkedHashMap<>();

                map7.put(context.getResources().getString(R.string.emm_securepolicy_application_name), banMustRunList);

                map7.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_mustrun_application_list));
                list.add(map7);
            }
            if (!banInstallVirusList.isEmpty()) {
                map7 = new LinkedHashMap<>();

                map7.put(context.getResources().getString(R.string.emm_securepolicy_application_name), banInstallVirusList);

                map7.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_antivirus_application_checklist));
                list.add(map7);
            }
        }
        // Screensaver items: one section per entry, with the heading put first and carrying the
        // material name.
        if (secpolicylistEntity.screensaveritems != null && secpolicylistEntity.screensaveritems.size() > 0) {
            for (SecpolicyBean.SecpolicylistEntity.ScreenSaverItemEntity entity : secpolicylistEntity.screensaveritems) {
                Map<String, Object> ssiMap = new LinkedHashMap<>();
                //屏保显示
                ssiMap.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_screensaver_file) + ":" + entity.strmaterialname);
                // Shows yes only for iscreensaver "1"; the display time and upload date rows are
                // copied as given.
                ssiMap.put(context.getResources().getString(R.string.emm_securepolicy_screensaver_iscreensaver), "1".equals(entity.iscreensaver) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                //屏保显示时间
                ssiMap.put(context.getResources().getString(R.string.emm_securepolicy_screensaver_icarousel), entity.icarousel);
                //屏保大小
                if (entity.imaterialsize == null || "".equals(entity.imaterialsize)) {
                } else {
                    // imaterialsize is a byte count; dividing by 1024 twice gives megabytes,
                    // formatted to two decimals by the 0.00 pattern. Example: "3145728" gives 3.0,
                    // shown as 3.00MB. Double.parseDouble throws NumberFormatException for
                    // non-numeric text, and DecimalFormat uses the default locale's symbols, so
                    // the decimal separator can vary by device locale.
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                    String imaterialsize = df.format(Double.parseDouble(entity.imaterialsize) / 1024 / 1024);//返回的是String类型的
                    ssiMap.put(context.getResources().getString(R.string.emm_securepolicy_screensaver_size), imaterialsize + "MB");
                }
                //上传时间
                ssiMap.put(context.getResources().getString(R.string.emm_securepolicy_screensaver_uploadtime), entity.uploaddate);
                list.add(ssiMap);
            }
        }
        // Virus-scan items: one section per entry with the heading first; each of the three scan
        // switches shows yes only for "1".
        if (secpolicylistEntity.virusscanInfo != null && secpolicylistEntity.virusscanInfo.size() > 0) {
            for (SecpolicyBean.SecpolicylistEntity.AntivirusScanItemEntity entity : secpolicylistEntity.virusscanInfo) {
                Map<String, Object> asiMap = new LinkedHashMap<>();
                //应用扫描
                asiMap.put(TITLE, context.getResources().getString(R.string.emm_securepolicy_antivirusscan));
                //首次登陆扫描
                asiMap.put(context.getResources().getString(R.string.emm_securepolicy_loginscan), "1".equals(entity.ifirstloginscan) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                //应用安装扫描
                asiMap.put(context.getResources().getString(R.string.emm_securepolicy_installscan), "1".equals(entity.iappinstallscan) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));
                //定时扫描
                asiMap.put(context.getResources().getString(R.string.emm_securepolicy_regularscan), "1".equals(entity.iregularscan) ? context.getResources().getString(R.string.emm_securepolicy_yes) : context.getResources().getString(R.string.emm_securepolicy_deny));

                //上传日志
                if (entity.iuploadway == null || "".equals(entity.iuploadway)) {
                } else {
                    // Upload mode defaults to upload now and becomes timed upload only for "1"; an
                    // empty or null iuploadway adds no row at all.
                    String uploadstr = context.getResources().getString(R.string.emm_securepolicy_uploadnow);//立即上传
                    if ("1".equals(entity.iuploadway))
                        uploadstr = context.getResources().getString(R.string.emm_securepolicy_uploadintime);//定时上传
                    asiMap.put(context.getResources().getString(R.string.emm_securepolicy_uploadlog), uploadstr);
                }
                list.add(asiMap);
            }
        }
        // Returns the object held in the static field; it is empty when the entry has none of the
        // sub-lists above.
        return list;
    }

    /**
     * Formats a millisecond duration as days, hours and minutes with localized units, numbers and
     * units separated by spaces and the text ending in a space. The largest non-zero unit decides
     * the form, and smaller units are still shown when zero.
     */
    public static String getDuration(Context context, long time) {
        String str = "";
        // d is whole days, h the hours left after days, m the minutes left after hours. Example:
        // 86,400,000 ms (1,440 minutes) gives d 1, h 0, m 0, shown as 1 day 0 hour 0 minute;
        // 5,400,000 ms gives d 0, h 1, m 30, shown as 1 hour 30 minute.
        long d = time / (24 * 60 * 60 * 1000);
        long h = time % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long m = time % (60 * 60 * 1000) / (60 * 1000);
        long s = time % (60 * 1000) / 1000;
        if (d != 0) {
            str = d + " " + context.getResources().getString(R.string.emm_securepolicy_day) + " " +
                    h + " " + context.getResources().getString(R.string.emm_securepolicy_hour) + " " +
                    m + " " + context.getResources().getString(R.string.emm_securepolicy_minute) + " ";
        } else if (h != 0) {
            str = h + " " + context.getResources().getString(R.string.emm_securepolicy_hour) + " " +
                    m + " " + context.getResources().getString(R.string.emm_securepolicy_minute) + " ";
        } else {
            // Below one hour only minutes are shown, so a duration under one minute renders as 0
            // minute.
            str = m + " " + context.getResources().getString(R.string.emm_securepolicy_minute) + " ";
        }
        return str;
    }

    /**
     * Maps Android API levels 14 to 24 to their release version names, for example 21 to 5.0 and
     * 20 to 4.4W. Any other level, lower or higher, is returned as its decimal number, so 28
     * becomes "28".
     */
    public static String getSdkVersion(int currentVersion) {
        // 将 API 级别转换为系统版本名
        String sdkVersion;

        if (currentVersion == 14) {
            sdkVersion = "4.0";
        } else if (currentVersion == 15) {
            sdkVersion = "4.0.3";
        } else if (currentVersion == 16) {
            sdkVersion = "4.1";
        } else if (currentVersion == 17) {
            sdkVersion = "4.2";
        } else if (currentVersion == 18) {
            sdkVersion = "4.3";
        } else if (currentVersion == 19) {
            sdkVersion = "4.4";
        } else if (currentVersion == 20) {
            sdkVersion = "4.4W";
        } else if (currentVersion == 21) {
            sdkVersion = "5.0";
        } else if (currentVersion == 22) {
            sdkVersion = "5.1";
        } else if (currentVersion == 23) {
            sdkVersion = "6.0";
        } else if (currentVersion == 24) {
            sdkVersion = "7.0";
        } else {
            sdkVersion = String.valueOf(currentVersion);
        }
        return sdkVersion;
    }


    /**
     * True when the device-type mask in maskValue has a bit for this client's platform or the
     * all-devices value; false when the mask is not a number or no such bit is set.
     * Constants.EMMPhoneType.PHONE_TYPE picks the platform value: "android_phone" selects
     * ANDROID_PHONE, anything else ANDROID_PAD, and ALL matches in both cases.
     */
    public static boolean isHasAndroidMask(String maskValue) {
        boolean flag = true;
        // Only the low five bits are examined, since restoreMask is called with length 5.
        List<Integer> maskList = restoreMask(maskValue, 5);
        if (maskList == null) {
            return false;
        }
        for (Integer mask : maskList) {
            if (Constants.EMMPhoneType.PHONE_TYPE.equals("android_phone") ?
                    mask == EMMSystemType.ANDROID_PHONE.getValue() || mask == EMMSystemType.ALL.getValue()
                    :
                    mask == EMMSystemType.ANDROID_PAD.getValue() || mask == EMMSystemType.ALL.getValue()
                    ) {
                // Returns on the first matching bit; flag is true at this point.
                return flag;
            }
        }
        return false;
    }

    /**
     * Lists which of the low length bits of the integer in mask are set, reporting each by its bit
     * position. Positions are checked from 1 upward and position 0 last, because move wraps to 0
     * on the final pass. Example with length 5: "6" (binary 110) yields [1, 2], "1" yields [0],
     * and "0" yields an empty list; bits at or above position length are ignored.
     */
    public static List<Integer> restoreMask(String mask, int length) {
        int imast;
        try {
            // Any parse failure, including null, empty or out-of-range text, returns null instead
            // of a list, which isHasAndroidMask treats as no match.
            imast = Integer.parseInt(mask);
        } catch (Exception e) {
            return null;
        }
        List<Integer> list = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            int move = i + 1;
            move %= length;
            int mask1 = 0x1;
            mask1 = mask1 << move;
            // Masking one bit and shifting it back down by the same amount yields 1 when that bit
            // is set and 0 otherwise, so only set positions are added.
            int result = (imast & mask1) >> move;
            if (result == 1) {
                list.add(move);
            }
        }
        return list;
    }

}
