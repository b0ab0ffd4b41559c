package com.dornemex.eas.eclite.message;

/**
 * 组织结构一级的响应：与线上组织结构同一格式（id、name、parentId、children、personInfos、total）
 */
public class OrgTreeInfoResponse extends NetworkOrgTreeInfoResponse {
}
