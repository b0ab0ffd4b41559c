package com.lanretia.tools.entity;

import java.io.Serializable;

/**
 * 实体类基类
 */
public class EMMEntity implements Serializable {

}
