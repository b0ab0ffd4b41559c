/*
 * Creates network proxy instances from a fully qualified class name by reflection. createProxy
 * loads the class, checks that it is EMMProxy or a subtype, and calls its no-argument constructor.
 * A null or empty name, an unrelated class, or any exception during loading or construction yields
 * null.
 */
package com.lanretia.browser.util;

import com.lanretia.browser.proxy.EMMProxy;

/**
 * <h3>反射调用工具类</h3>
 * <p>
 */
public class EMMProxyUtil {

    /**
     * 创建网络代理
     *
     * @param className 网络代理全限定名称，包含完整的包名
     * @return 创建的网络代理实例
     */
    public static EMMProxy createProxy(String className) {
        try {
            Class clazz = getClassByName(className);
            if (isEMMProxy(clazz)) {
                return (EMMProxy) clazz.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Class getClassByName(String className)
            throws ClassNotFoundException {
        Class clazz = null;
        // Returns null instead of calling Class.forName; isEMMProxy then rejects the null, so
        // createProxy returns null.
        if (className == null || "".equals(className)) {
            return clazz;
        }
        clazz = Class.forName(className);
        return clazz;
    }

    /**
     * 判断是否是Proxy类的实现类
     *
     * @param clazz 需要判断的class对象
     * @return true：是网络代理类;false：不是
     */
    private static boolean isEMMProxy(Class clazz) {
        if (clazz != null) {
            return EMMProxy.class.isAssignableFrom(clazz);
        }
        return false;
    }

}
