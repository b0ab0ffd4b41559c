package com.dornemex.xuntong.lightapp.runtime.builder;

/**
 * 一条本地资源映射：网址路径中的虚拟目录 urlVirtualPath 对应到本地位置 pathInAndroidLocation
 * （assets 内的目录，或磁盘上的目录）。
 */
public class ResourceBuilder {
    private String pathInAndroidLocation;
    private String urlVirtualPath;

    public String getPathInAndroidLocation() {
        return pathInAndroidLocation;
    }

    public void setPathInAndroidLocation(String pathInAndroidLocation) {
        this.pathInAndroidLocation = pathInAndroidLocation;
    }

    public String getUrlVirtualPath() {
        return urlVirtualPath;
    }

    public void setUrlVirtualPath(String urlVirtualPath) {
        this.urlVirtualPath = urlVirtualPath;
    }

    /**
     * 路径（不带开头的 /）落在虚拟目录下时，返回虚拟目录之后的相对部分，否则 null。
     * 虚拟目录可以出现在路径的任何一层：http://host/xuntong/cloud-office/index.html 落在 cloud-office 下。
     */
    public String relativePath(String urlPath) {
        if (urlPath == null || urlVirtualPath == null) {
            return null;
        }
        String marker = urlVirtualPath + "/";
        String p = "/" + urlPath;
        int i = p.indexOf("/" + marker);
        if (i < 0) {
            return null;
        }
        String rest = p.substring(i + 1 + marker.length());
        return rest.contains("..") ? null : rest;
    }
}
