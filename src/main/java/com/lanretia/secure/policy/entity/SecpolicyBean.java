/*
 * Serializable data model of a security-policy response: a message, an int status and a list of
 * policy entries, each entry bundling its settings as lists of nested entities. Every field is
 * public, every leaf value below the top level is a String even when it holds a number or flag,
 * and lists stay null until assigned. The entity classes for contacts, fencing, app control,
 * repair and desktop apps sit directly under SecpolicyBean, not inside SecpolicylistEntity, though
 * SecpolicylistEntity's lists use them.
 */
package com.lanretia.secure.policy.entity;

import com.lanretia.tools.entity.DeviceInfo;

import java.io.Serializable;
import java.util.List;

public class SecpolicyBean implements Serializable {
    /**
     * The top-level msg and status sit beside the entry list; status is an int while the nested
     * values are Strings.
     */
    public String msg;

    public List<SecpolicylistEntity> secpolicylist;

    public int status;

    /**
     * One policy entry. It extends DeviceInfo and so also holds whatever that class declares; the
     * list fields below are null until assigned, so each needs a null check before iterating.
     */
    public static class SecpolicylistEntity extends DeviceInfo implements Serializable {

        public String uidsecpolicyid;

        public String isecpolicytype;

        public String isecpolicylevel;
        /**
         * 应用白名单
         */
        public List<String> appsPackagename;

        public List<MobileSecurityOSScopeEntity> mobileSecurityOSScope;

        public List<FillPasswordEntity> config;

        public String iapptype;

        public String loginUrl;

        /**
         * 普通区域策略检测项
         */
        public List<SecpolicyinfoEntity> secpolicyinfo;

        /**
         * 白名单属性
         */
        public List<MobilecheckapplistEntity> mobilecheckapplist;

        /**
         * WIFI信息，策略检测
         */
        public List<MobileWifiEntity> mobileCheckWiFiList;

        /**
         * 联系人白名单，策略检测
         */
        public List<ContactWhiteListEntity> contactWhiteList;

        /**
         * 区域围栏检测项
         */
        public List<AreaFencingCheckEntity> areaFencingCheckItem;

        /**
         * 策略检测特征码
         */
        public List<MobilesecuritycheckitemEntity> mobilesecuritycheckitem;

        /**
         * 生效的应用范围
         */
        public List<MobileaccessappcontrolEntity> mobileaccessappcontrol;

        /**
         * 自定义桌面应用
         */
        public List<CustomizeDesktopAppEntity> customizeDesktopApp;

        /**
         * 获取管控策略设置项
         */
        public List<MobileSecurityControlItemEntity> tblmobilesecuritycontrolitem;

        /**
         * 水印策略设置项
         */
        public List<WatermarkEntity> tblwatermarkpolicy;


        //审计策略
        public List<AuditPolicyEntity> securityAuditPolicy;
        //屏保信息
        public List<ScreenSaverItemEntity> screensaveritems;

        //病毒库扫描信息
        public List<AntivirusScanItemEntity> virusscanInfo;

        /**
         * 系统版本范围，策略检测
         */
        public static class  MobileSecurityOSScopeEntity implements  Serializable{
            public String iostype;

            public String iallow;

            /**
             * Version bounds are text: String.compareTo puts "10.0" before "9.0", so ordering them
             * numerically means parsing their parts first.
             */
            public String strstartver;

            public String strendver;

        }

        public static class FillPasswordEntity implements Serializable{
            public String key;

            public String method;

            public String type;

        }

        /**
         * 普通区域策略检测项
         */
        public static class SecpolicyinfoEntity implements  Serializable{
            /**
             * Summary row that repeats uidsecpolicyid, type and level from the entry and adds a
             * name, description, edit time and uidscheduleid, the same field name WorkplanInfo and
             * SpecialDate use.
             */
            public String uidsecpolicyid;

            public String dtlastedittime;

            public String isecpolicytype;

            public String isecpolicylevel;

            public String strsecpolicyname;

            public String strsecpolicydesc;

            public String uidscheduleid;
        }

        /**
         * 白名单属性
         */
        public static class MobilecheckapplistEntity  implements Serializable{
            /**
             * App list row with no equals override, so two rows for one package stay separate
             * objects and compare by identity in collections.
             */
            public String uidrecordid;

            public String uidsecpolicyid;

            public String strappname;

            public String strpackagename;

            public String itype;

            public String idevicetype;
        }

        /**
         *WIFI信息，策略检测
         */
        public static class MobileWifiEntity implements  Serializable{
            /**
             * Wi-Fi list row; iSafe and iType are String codes, so comparisons use equals on text,
             * not numeric ==.
             */
            public String uidrecordid;

            public String uidsecpolicyid;

            public String strSSID;

            public String strDesc;

            public String iSafe;

            public String iType;
        }

        /**
         * 策略检测特征码
         */
        public static class MobilesecuritycheckitemEntity implements  Serializable{
            /**
             * Flat set of check settings, all Strings: counts, limits, flags and messages alike.
             * Any numeric use needs parsing, and Integer.parseInt throws NumberFormatException for
             * null, blank or non-digit text, so each read has to handle that.
             */
            public String uidsecpolicyid;

            public String ilockcode;

            public String ipincodeminnum;

            public String ipiclockminnum;

            public String ichkroot;

            public String ichklockscrpwd;

            public String ichklongnotlogin;

            public String iautolockscr;

            public String inumlock;

            public String inotlogincancel;

            public String imobileusescope;

            public String icontrol;

            public String iblackcontrol;

            public String iwhilecontrol;

            public String inotlogintimeout;

            public String ierrmaxnumlockscr;

            public String icodemaxvalidwarn;

            public String ierrmaxnumwarn;

            public String icodemaxvalidnologin;

            public String ierrmaxnumnologin;

            public String icodeinerrmaxnum;

            public String istrongpwd;

            public String ienablelocktime;

            public String ilockcodemaxvalid;

            public String inotloginalarm;

            public String iterminalcheck;

            public String icheckcycle;

            public String iterminalofflinecontrol;

            public String isimcardcheck;

            public String isimcardchanged;

            public String isimcontrol;

            public String iwifiblackcontrol;
            public String iwifiwhitecontrol;

            public String icontainnumletter;

            public String ipwdminnum;

            public String ilocktype;

            public String ipwdmaxvalid;

            public String inewoldpwdsame;

            public String ineedletternum;

            public String ipwdinerrmaxnum;

            public String iofflinetime;

            public String icomplexlockincludenum;

            public String icomplexlockincludespecial;

            public String ipwdminlen;

            public String icomplexlockminnum;

            public String icomplexlockincludealpha;

            public String ilocationfailcontrol;

            public String ierrmaxnumerase;

            public String ipwdnorulewarn;

            public String ipwdnorulenologin;

            public String strpopmsg;

            public String  strsimpopmsg;

            public String strterminalofflinepopmsg;

            /**
             * ihalf, ixaxis and iyaxis also appear in AreaFencingCheckEntity under the same names;
             * both copies are Strings.
             */
            public String ihalf;


            public String ixaxis;

            public String iyaxis;

            /**
             * Per-platform version bounds again held as text; the same ordering caveat as in
             * MobileSecurityOSScopeEntity applies.
             */
            public String striosminversion;

            public String striosmaxversion;

            public String strandminversion;

            public String strandmaxversion;


        }

        /**
         * 获取管控策略设置项
         */
        public static class MobileSecurityControlItemEntity  implements Serializable{
            /**
             * Name/value setting row; stritemvalue and iitemvalue are both Strings, so a numeric
             * value still needs parsing.
             */
            public String uidrecordid;

            public String uidsecpolicyid;

            public String stritemname;

            public String stritemvalue;

            public String iitemvalue;

        }

        /**
         *水印策略设置
         */
        public static class WatermarkEntity  implements Serializable{
            /**
             * Watermark layout settings; sizes, spacing, transparency and start positions are all
             * text, so each must be parsed to a number before arithmetic.
             */
            public String uidrecordid;

            public String uidsecpolicyid;

            public String ifontstyle;

            public String strfontfacename;

            public String strcolor;

            public String ifontsize;

            public String iwatermarktransparent;

            public String icolumnspacing;

            public String ilinespacing;

            public String iheight;

            public String iwidth;

            public String strcontentpattern;

            public String ixstart;

            public String iystart;

            public String ishowmode;
        }

        /**
         * Each switch holds "0" or "1" as text, so a test uses "1".equals(value), which also gives
         * false on null, rather than ==, which compares references.
         */
        public static class AuditPolicyEntity  implements Serializable{
            //安全策略id
            public String uidSecpolicyID;
            //四要素策略开启状态 0未启用 1启用
            public String iSandbox;
            //消息镜像策略开启状态 0 未启用 1启用
            public String iMessage;
            //通话信息策略开启状态 0 未启用 1启用
            public String iPhone;
            //app审计策略开启状态 0 未启用 1启用
            public String iAppAccess;
            //实时屏幕快照策略开启状态 0 未启用 1启用
            public String iScreenShot;
            //通话与短信录音策略开启状态 0 未启用 1启用
            public String iRecordUpload;
        }

        /**
         * Here "0" means enabled for icarousel and iscreensaver, the reverse of AuditPolicyEntity
         * where "1" is enabled. imaterialsize is a byte count as text; sizes over 2147483647 make
         * Integer.parseInt throw, while Long.parseLong accepts them.
         */
        public static class ScreenSaverItemEntity  implements Serializable{
            //主键
            public String uidscreensaverid;
            //安全策略id
            public String uidsecpolicyid;
            //屏保素材类型(0文件 1图片 2视频)
            public String imaterialtype;
            //屏保素材名称
            public String strmaterialname;
            //屏保素材大小(B)
            public String imaterialsize;
            //屏保素材上传时间
            public String uploaddate;
            //屏保素材地址
            public String strurl;
            //是否启用轮播(0启用 1禁用)
            public String icarousel;
            //是否启用屏保(0启用 1禁用)
            public String iscreensaver;
        }

        /**
         * Scan schedule and trigger settings kept as Strings; regulatime and uploadtime are
         * unparsed text.
         */
        public static class AntivirusScanItemEntity  implements Serializable{
            public String uidsecpolicyid;
            public String iregularscan;
            public String regulatime;
            public String iscanweeknumber;
            public String iuploadway;
            public String uploadtime;
            public String ifirstloginscan;
            public String iappinstallscan;
        }
    }

    /**
     * 联系人白名单策略检测
     */
    public static class ContactWhiteListEntity  implements  Serializable{
        public String uidrecordid;

        public String uidsecpolicyid;

        /**
         * Sole identity field: equals and hashCode use only this, so it must be non-null before
         * either is called on this object.
         */
        public String phonenumber;

        public String struserdes;

        public String strusername;

        /**
         * Prints phonenumber first, then the other four fields; all five appear, null ones as the
         * text null.
         */
        @Override
        public String toString() {
            return "ContactWhiteListEntity{" +
                    "phonenumber='" + phonenumber + '\'' +
                    ", struserdes='" + struserdes + '\'' +
                    ", strusername='" + strusername + '\'' +
                    ", uidrecordid='" + uidrecordid + '\'' +
                    ", uidsecpolicyid='" + uidsecpolicyid + '\'' +
                    '}';
        }

        /**
         * Two contacts with one number but different names are equal, so a HashSet keeps just the
         * first added. Objects of a subclass never match because of the getClass test; a null
         * that.phonenumber gives false, while a null own phonenumber throws NullPointerException.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ContactWhiteListEntity that = (ContactWhiteListEntity) o;

            return phonenumber.equals(that.phonenumber);

        }

        /**
         * Agrees with equals by hashing the number alone.
         */
        @Override
        public int hashCode() {
            return phonenumber.hashCode();
        }
    }

    /**
     * 区域围栏检测项
     */
    public static class AreaFencingCheckEntity implements Serializable{
        /**
         * Area fence settings, every one a String: the ictr and idisplay switches, position
         * values, and Wi-Fi SSID, password and safety fields.
         */
        public String uidsecpolicyid;

        public String icheckrate;

        public String ipointwifi;

        public String ixaxis;

        public String iyaxis;

        public String ihalf;

        public String ienabledesk;

        public String idisplaycamera;

        public String ictrcamera;

        public String ictrscreenshots;

        public String ictrbluetooth;

        public String ictrwifi;

        public String ictrcellulardata;

        public String ictrcallpolice;

        public String ictrdevquiet;

        public String idisplayalbum;

        public String idisplaymsg;

        public String idisplayaddrbook;

        public String idisplayphone;

        public String strssid;

        public String strwifipwd;

        public String isafe;
    }

    /**
     * 生效的应用范围
     */
    public static class MobileaccessappcontrolEntity implements  Serializable{
        /**
         * App control row that nests its own repair list; both this class and
         * MobileAccessRepairEntity carry a uidappctrid field.
         */
        public String uidappctrid;

        public String uidsecpolicyid;

        public String strpackagename;

        public String strappname;

        public String imatchmodel;

        public String dteffecttime;

        public String strrepairguide;

        public String istatus;

        public String stralarmpopmsg;

        public String idevicetype;

        public String itype;

        public String iconUrl;

        public List<MobileAccessRepairEntity> mobileaccessrepair;

    }

    /**
     * Repair entry with an app's name, package, version and download address, plus uidappid and
     * uidappctrid fields.
     */
    public static class MobileAccessRepairEntity implements  Serializable{
        public String uidrecordid;

        public String uidappid;

        public String uidappctrid;

        public String strappname;

        public String strpackagename;

        public String strversion;

        public String strdownloadurl;

    }

    /**
     * 自定义桌面应用
     */
    public static class CustomizeDesktopAppEntity  implements Serializable{
        /**
         * Desktop app row with no equals override, so duplicates by package stay distinct in
         * collections.
         */
        public String uidrecordid;

        public String uidsecpolicyid;

        public String strpackagename;

        public String strappname;
    }
}
