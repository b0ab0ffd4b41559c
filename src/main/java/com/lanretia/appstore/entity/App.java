/*
 * Serializable record for one store application: identity, package, version, download and patch
 * details, gateways, ratings and local download state. Most fields are Strings, numeric-looking
 * ones included, with plain accessors and no validation. Two pieces of behaviour matter.
 * getIreinforcetype fills in and caches a default from ViewControlUtil.installInVP when the value
 * is empty. Equality, hashing and toString depend only on appcode, so two App objects for the same
 * package compare equal whatever their version or status.
 */
package com.lanretia.appstore.entity;

import android.text.TextUtils;

import com.lanretia.base.util.ViewControlUtil;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, Java serialization derives one from the class shape, so
 * adding, removing or retyping members makes instances serialized before the change fail to
 * deserialize.
 */
public class App implements Serializable {

    private String appcode; // 应用包名
    private String appname; // 应用名称
    private String icourl; // 图标Url
    private String downloadurl; // 下载地址Url
    private String publishtype; // 发布对象
    private String filemd5; //应用文件MD5
    /**
     * The size is kept as text, so any comparison or arithmetic on it needs parsing first.
     */
    private String filesize; // 应用大小
    private String publishtime; // 发布时间
    private String remark; // 备注
    private String version; // 应用版本
    private String appstatus; // 应用状态
    private String uidappid; // 应用uid
    private String uidclassid; // 分类应用uid
    private String uidreleaseid; // 发布应用uid
    private String strappidentity; // 应用标识
    private String strsignature;    //应用签名
    private String iforceupdate; // 强制更新
    private String ifollow; // 是否关注
    /**
     * score and installnum, like filesize, are kept as text; nothing here checks that they are
     * numeric, and sorting them as Strings puts "10" before "9".
     */
    private String score; // 应用评分
    private String installnum; // 安装数量
    private String classname; //应用分类名称
    private String strfullpackagemd5;      //全量包md5
    private String uploadtime;      //上传时间
    /**
     * Serializing an App also serializes these lists and downloadStatus, so their runtime classes
     * must be Serializable, or writeObject throws NotSerializableException.
     */
    private List<WebGatewaySet> webgatewayset; // web网关
    private List<SocketGatewaySet> socketgatewayset; // socket网关
    private AppDownloadStatus downloadStatus; // 应用下载状态
    private String strssoisaid; // 是否免密应用id
     /**
      * iorder and downloadcount are ints and read 0 when never set, while the String fields read
      * null.
      */
     private int iorder;    //排序序号
     private String gatewaytype;//网关类型   1安全通道 2统一通道 3外链应用 4轻应用 5小程序
    /**
     * Stored and returned exactly as given; nothing in this class interprets ienablecache or
     * ioffline.
     */
    private String ienablecache;
    private String ioffline;
    /**
     * Read through getIreinforcetype, which replaces a null or empty value with a default.
     */
    private String ireinforcetype; //加固类型

    private String strpatchdownloadurl;  //增量包下载地址
    private String ipatchfilesize;   //增量包大小
    private String incrementalupdate; //是否增量更新  0 不增量更新  1增量更新
    private int downloadcount;  //下载次数

    public String getIpatchfilesize() {
        return ipatchfilesize;
    }

    public void setIpatchfilesize(String ipatchfilesize) {
        this.ipatchfilesize = ipatchfilesize;
    }

    public String getStrpatchdownloadurl() {
        return strpatchdownloadurl;
    }

    public void setStrpatchdownloadurl(String strpatchdownloadurl) {
        this.strpatchdownloadurl = strpatchdownloadurl;
    }

    /**
     * isIncreUpdate is independent of incrementalupdate: setting one never changes the other, and
     * nothing here keeps them in step.
     */
    public boolean isIncreUpdate() {
        return isIncreUpdate;
    }

    public void setIncreUpdate(boolean increUpdate) {
        isIncreUpdate = increUpdate;
    }

    private boolean isIncreUpdate = false;  //传入轻应用时，用来判断是否加载增量更新

    public String getIncrementalupdate() {
        return incrementalupdate;
    }

    public void setIncrementalupdate(String incrementalupdate) {
        this.incrementalupdate = incrementalupdate;
    }



    public String getStrfullpackagemd5() {
        return strfullpackagemd5;
    }

    public void setStrfullpackagemd5(String strfullpackagemd5) {
        this.strfullpackagemd5 = strfullpackagemd5;
    }
    
     /**
     * 获取下载次数
     * */
    public int getDownloadcount () {
        return downloadcount ;
    }
    
    /**
     * 设置下载次数
     * */
    public void setDownloadcount (int downloadcount ) {
        this.downloadcount  = downloadcount ;
    }

    /**
     * 获取应用下载url
     * */
    public String getDownloadurl () {
        return downloadurl ;
    }

    /**
     * 设置应用下载URL
     * */
    public void setDownloadurl (String downloadurl ) {
        this.downloadurl  = downloadurl ;
    }

    /**
     * 获取应用大小
     * */
    public String getFilesize () {
        return filesize ;
    }

    /**
     * 设置应用大小
     * */
    public void setFilesize (String filesize ) {
        this.filesize  = filesize ;
    }

    /**
     * 获取发布时间
     * */
    public String getPublishtime () {
        return publishtime ;
    }
    
    /**
     * 设置发布时间
     * */
    public void setPublishtime (String publishtime ) {
        this.publishtime  = publishtime ;
    }

    /**
     * 获取备注
     * */
    public String getRemark () {
        return remark ;
    }

    /**
     * 设置备注
     * */
    public void setRemark (String remark ) {
        this.remark  = remark ;
    }
    
    /**
     * 获取应用名称
     * */
    public String getAppname () {
        return appname ;
    }

    /**
     * 设置应用名称
     * */
    public void setAppname (String appname ) {
        this.appname  = appname ;
    }

    /**
     * 获取应用包名
     * */
    public String getAppcode () {
        return appcode ;
    }
    
    /**
     * 设置应用包名
     * */
    public void setAppcode (String appcode ) {
        this.appcode  = appcode ;
    }

    /**
     * 获取图标Url
     * */
    public String getIcourl () {
        return icourl ;
    }

    /**
     * 设置图标Url
     * */
    public void setIcourl (String icourl ) {
        this.icourl  = icourl ;
    }

    /**
     * 获取发布对象
     * */
    public String getPublishtype () {
        return publishtype ;
    }
    /**
     * 设置发布对象
     * */
    public void setPublishtype (String publishtype ) {
        this.publishtype  = publishtype ;
    }
    
    /**
     * 获取应用状态
     * */
    public String getAppstatus () {
        return appstatus ;
    }

    /**
     * 设置应用状态
     * */
    public void setAppstatus (String appstatus ) {
        this.appstatus  = appstatus ;
    }

    /**
     * 获取应用版本
     * */
    public String getVersion () {
        return version ;
    }

    /**
     * 设置应用版本
     * */
    public void setVersion (String version ) {
        this.version  = version ;
    }

    /**
     * 获取应用下载状态
     * */
    public AppDownloadStatus getDownloadStatus () {
        // Returns the stored object itself, so changes made through it affect this App.
        return downloadStatus ;
    }
    /**
     * 设置应用下载状态
     * */
    public void setDownloadStatus (AppDownloadStatus downloadStatus ) {
        this.downloadStatus  = downloadStatus ;
    }

    /**
     * 获取MD5
     * */
    public String getFilemd5 () {
        return filemd5 ;
    }
    
    /**
     * 设置MD5
     * */
    public void setFilemd5 (String filemd5 ) {
        this.filemd5  = filemd5 ;
    }

    /**
     * 获取应用分类
     * */
    public String getUidclassid () {
        return uidclassid ;
    }
    /**
     * 设置应用分类
     * */
    public void setUidclassid (String uidclassid ) {
        this.uidclassid  = uidclassid ;
    }

    /**
     * 获取应用id
     * */
    public String getUidappid () {
        return uidappid ;
    }

    /**
     * 设置应用id
     * */
    public void setUidappid (String uidappid ) {
        this.uidappid  = uidappid ;
    }

    /**
     * 获取发布应用Id
     * */
    public String getUidreleaseid () {
        return uidreleaseid ;
    }
    
    /**
     * 设置发布应用id
     * */
    public void setUidreleaseid (String uidreleaseid ) {
        this.uidreleaseid  = uidreleaseid ;
    }

    /**
     * 获取web网关
     * */
    public List<WebGatewaySet> getWebgatewayset () {
        // Returns the stored list itself, not a copy; a caller's edits change this App.
        return webgatewayset ;
    }
    
    /**
     * 设置web网关
     * */
    public void setWebgatewayset (List<WebGatewaySet> webgatewayset ) {
        // Keeps the caller's list reference without copying it.
        this.webgatewayset  = webgatewayset ;
    }


    /**
     * 获取socket网关
     * */
    public List<SocketGatewaySet> getSocketgatewayset () {
        return socketgatewayset ;
    }

    /**
     * 设置socket网关
     * */
    public void setSocketgatewayset (List<SocketGatewaySet> socketgatewayset ) {
        this.socketgatewayset  = socketgatewayset ;
    }
    
    
    /**
     * 获取是否免密应用id
     * */
    public String getStrssoisaid () {
        return strssoisaid ;
    }
    
    /**
     * 设置是否免密应用id
     * */
    public void setStrssoisaid (String strssoisaid ) {
        this.strssoisaid  = strssoisaid ;
    }

    /**
     * 获取 应用标识
     * */
    public String getStrappidentity () {
        return strappidentity ;
    }

    /**
     * 设置 应用标识
     * */
    public void setStrappidentity (String strappidentity ) {
        this.strappidentity  = strappidentity ;
    }
    
    /**
     * 获取应用签名
     * */
    public String getStrsignature () {
        return strsignature ;
    }

    /**
     * 设置应用签名
     * */
    public void setStrsignature (String strsignature ) {
        this.strsignature  = strsignature ;
    }


    /**
     * 获取关注状态
     * */
    public String getIfollow () {
        return ifollow ;
    }

    /**
     * 设置关注状态
     * */
    public void setIfollow (String ifollow ) {
        this.ifollow  = ifollow ;
    }

    /**
     * 获取强制更新
     * */
    public String getIforceupdate () {
        return iforceupdate ;
    }
    
    /**
     * 设置强制更新
     * */
    public void setIforceupdate (String iforceupdate ) {
        this.iforceupdate  = iforceupdate ;
    }
    
    /**
     * 获取应用评分
     * */
    public String getScore () {
        return score ;
    }
    
    /**
     * 设置应用评分
     * */
    public void setScore (String score ) {
        this.score  = score ;
    }
    
    /**
     * 获取安装量
     * */
    public String getInstallnum () {
        return installnum ;
    }
    
    /**
     * 设置安装量
     * */
    public void setInstallnum (String installnum ) {
        this.installnum  = installnum ;
    }
    
    public String getClassname() {
        return classname;
    }
    
    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public int getIorder(){
         return iorder;
     }

     public void setIorder(int iorder){
         this.iorder =  iorder;
     }

     public String getGatewaytype() {
        return gatewaytype;
    }

    public void setGatewaytype(String gatewaytype) {
        this.gatewaytype = gatewaytype;
    }

    public String getIenablecache() {
        return ienablecache;
    }

    public void setIenablecache(String ienablecache) {
        this.ienablecache = ienablecache;
    }

    public String getIoffline() {
        return ioffline;
    }

    public void setIoffline(String ioffline) {
        this.ioffline = ioffline;
    }

    public String getIreinforcetype() {

        // TextUtils.isEmpty is true for both null and "", so a never-set field and an empty string
        // get the same default.
        if (TextUtils.isEmpty(ireinforcetype)){
            // The default is written back into the field, so it is fixed on the first call: if
            // installInVP is true then, later calls keep returning "1" even after the flag turns
            // false; setIreinforcetype(null) clears it so the next read recomputes.
            if (ViewControlUtil.installInVP){
                ireinforcetype = "1";
            }else {
                ireinforcetype = "0";
            }
        }
        return ireinforcetype;
    }

    public void setIreinforcetype(String ireinforcetype) {
        this.ireinforcetype = ireinforcetype;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an App never equals an instance of a subclass, and vice versa.
        if (o == null || getClass() != o.getClass()) return false;

        App app = (App) o;

        // Only appcode counts: two Apps with the same package but different versions or status are
        // equal, so a HashSet keeps just one of them; appcode must be non-null on the receiver or
        // this throws NullPointerException, while a null appcode on the argument simply gives
        // false.
        return appcode.equals(app.appcode);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing appcode alone; changing appcode while the App is in a HashSet
        // or is a HashMap key leaves it in the wrong bucket, and a null appcode throws here too.
        return appcode.hashCode();
    }

    @Override
    public String toString() {
        // Prints only appcode, e.g. App{appcode='com.example.mail'}, so logs show none of the
        // other fields.
        return "App{" +
                "appcode='" + appcode + '\'' +
                '}';
    }
}
