/*
 * Serializable virus-signature record whose identity is its feature code alone: two records with
 * the same strFeatureCode are equal and hash alike, whatever their id, package or type.
 */
package com.lanretia.secure.policy.entity;

import java.io.Serializable;

public class VirusBaseInfo  implements Serializable {
    private  String uidVirusID;
    private  String strFeatureCode;

    public String getUidVirusID() {
        return uidVirusID;
    }

    public void setUidVirusID(String uidVirusID) {
        this.uidVirusID = uidVirusID;
    }

    public String getStrFeatureCode() {
        return strFeatureCode;
    }

    public void setStrFeatureCode(String strFeatureCode) {
        this.strFeatureCode = strFeatureCode;
    }

    public String getStrAppPackage() {
        return strAppPackage;
    }

    public void setStrAppPackage(String strAppPackage) {
        this.strAppPackage = strAppPackage;
    }

    public String getiVirusType() {
        return iVirusType;
    }

    public void setiVirusType(String iVirusType) {
        this.iVirusType = iVirusType;
    }

    private  String strAppPackage;
    private  String iVirusType;               //病毒类型  1-木马 2-灰色软件 3-一般风险 4-越狱 5-盗版

    /**
     * Casts without a type test, so a non-VirusBaseInfo argument throws ClassCastException and
     * null throws NullPointerException; a null own feature code also throws.
     */
    @Override
    public boolean equals(Object obj) {
        VirusBaseInfo s = (VirusBaseInfo)obj;
        //按特征码判断是否相同
        return this.strFeatureCode.equals(s.strFeatureCode);
    }

    @Override
    public int hashCode() {
        return this.strFeatureCode.hashCode();
    }
}
