/*
 * Names of the module configuration attributes that ModuleContext keeps; any other attribute name
 * in the configuration is ignored.
 */
package com.fr.module;

/**
 * 模块配置中的属性
 */
public enum ModuleAttribute {
    /**
     * 版本号
     */
    Version,
    /**
     * 签名级别
     */
    Level;

    /**
     * 按名称(忽略大小写)查找属性
     *
     * @return 找不到时为null
     */
    public static ModuleAttribute parse(String name) {
        // Linear, case-insensitive scan, so "version" and "VERSION" both match Version; a null or
        // unknown name returns null.
        for (ModuleAttribute attribute : values()) {
            if (attribute.name().equalsIgnoreCase(name)) {
                return attribute;
            }
        }
        return null;
    }
}
