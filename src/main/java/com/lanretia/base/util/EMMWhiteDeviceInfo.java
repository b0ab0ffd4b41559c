/*
 * Holds one whitelist entry that updateWhiteDevice compares against the device: brand, OS version,
 * model and custom ROM version. It also carries exemptiontype, a string of permission codes whose
 * checks are skipped on a match.
 */
package com.lanretia.base.util;

import java.io.Serializable;

/**
 * 此类保存了通知授权白名单里信息
 *
 */
public class EMMWhiteDeviceInfo implements Serializable{
    //白名单信息

    //1、品牌
    public String brand;

    //2、版本
    public String osversion;

    //3、型号
    public String model;

    //4、自定制系统版本
    public String custom_osversion;

    //5、豁免类型
    public  String exemptiontype;

    //6、序号
    public  String uidrecordid;

  /**
   * Used in updateWhiteDevice's log output; uidrecordid is left out of the text.
   */
  @Override
  public String toString() {
      return "EMMWhiteDeviceInfo{" +
              "brand='" + brand + '\'' +
              ", osversion='" + osversion + '\'' +
              ", model='" + model + '\'' +
              ", custom_osversion='" + custom_osversion + '\'' +
              ", exemptiontype='" + exemptiontype + '\'' +
              '}';
  }

}
