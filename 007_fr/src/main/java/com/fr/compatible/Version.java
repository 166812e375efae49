package com.fr.compatible;

/**
 * 运行时的 Java 版本
 */
public enum Version {

    JDK8(1.8),

    JDK11(11),

    /**
     * 其他版本, 没有确定的版本号, 为 0
     */
    OTHER(0);

    private final double version;

    Version(double version) {
        this.version = version;
    }

    /**
     * @return 版本号, 如 1.8、11
     */
    public double getVersion() {
        return version;
    }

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
