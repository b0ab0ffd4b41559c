package com.dornemex.eas.eclite.commons.adapter;

/**
 * 组织列表中的一项：人员（PersonDetail）或组织（OrgInfo）
 */
public interface CommonObj {
}
