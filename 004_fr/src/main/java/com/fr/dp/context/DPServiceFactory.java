/*
 * Static bean lookups backed by SpringContext; the named variant picks one entry from the map of
 * beans of the given type.
 */
package com.fr.dp.context;

import java.util.Map;

/**
 * @description: 获取Dp包中注入的bean
 */
public class DPServiceFactory {
    public static <T> T getService(Class<T> clazz) {
        return SpringContext.getBean(clazz);
    }

    /**
     * Returns null when no bean of that type is registered under the name, instead of failing.
     */
    public static <T> T getService(String name, Class<T> clazz) {
        Map<String, T> beanMap = SpringContext.getBeansOfType(clazz);
        return beanMap.get(name);
    }

    public static <T> Map<String, T> getServicesOfType(Class<T> clazz) {
        return SpringContext.getBeansOfType(clazz);
    }
}
