package com.fr.compatible;

/**
 * 运行时的 Java 版本
 */
public enum Version {

    JDK8,

    JDK11,

    /**
     * 其他版本
     */
    OTHER;

    /**
     * @return 当前 JVM 的版本, 9 及以上按主版本号判断
     */
    public static Version currVersion() {
        String spec = System.getProperty("java.specification.version", "");
        if ("1.8".equals(spec)) {
            return JDK8;
        }
        if ("11".equals(spec)) {
            return JDK11;
        }
        return OTHER;
    }
}
