/*
 * Holds the page filters for watermark display: classes that need a watermark, child classes,
 * classes to exclude, and a show-on-all-pages flag. The setters keep the caller's array reference
 * as given. The arrays stay null and the flag false until set.
 */
package com.lanretia.watermark;

public class EMMWatermarkSettings {


    private Class[] needWattermarkClass;
    private Class[] needWattermarkChildClass;
    /**
     * EMMWatermarkUtil.createThirdWatermark sets this to true, and nothing shown sets it back.
     */
    private boolean isShowAllPage;//是否是第三方调用的

    private Class[] unNeedWattermarkClass;


    public EMMWatermarkSettings() {

    }

    public void setNeedWattermarkClass(Class... clazz) {
        needWattermarkClass = clazz;
    }

    public Class[] getNeedWattermarkClass() {
        return needWattermarkClass;
    }

    public boolean isShowAllPage() {
        return isShowAllPage;
    }

    public void setShowAllPage(boolean showAllPage) {
        isShowAllPage = showAllPage;
    }

    public void setUnNeedWattermarkClass(Class... clazz) {
        unNeedWattermarkClass = clazz;
    }

    /**
     * Unlike the other setters, this takes a plain array rather than varargs, so callers must
     * build the array themselves.
     */
    public void setNeedWattermarkChildClass(Class[] clazz){
        needWattermarkChildClass=clazz;
    }

    public Class[] getNeedWattermarkChildClass() {
        return needWattermarkChildClass;
    }

    public Class[] getUnNeedWattermarkClass() {
        return unNeedWattermarkClass;
    }
}
