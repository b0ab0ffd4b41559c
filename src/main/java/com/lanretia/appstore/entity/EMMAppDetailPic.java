/*
 * Serializable pair of public strings, an image path and an app index, with no methods.
 */
package com.lanretia.appstore.entity;

import java.io.Serializable;

public class EMMAppDetailPic implements Serializable {

    //strdetailimg	图片路径
    //uidappid	应用索引
    public String strdetailimg;
    public String uidappid;

}
