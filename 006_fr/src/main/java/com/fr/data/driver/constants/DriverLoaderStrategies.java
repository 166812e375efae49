package com.fr.data.driver.constants;

/**
 * 驱动类加载策略
 */
public enum DriverLoaderStrategies {
    /**
     * 先在驱动包中找，找不到再交给平台
     */
    CHILD_FIRST,
    /**
     * 只在驱动包中找（JDK的类除外）
     */
    CHILD_ONLY;

    /**
     * The strategy with this name, ignoring case and '-'/'_'; null when there is none.
     */
    public static DriverLoaderStrategies parse(String name) {
        if (name == null) {
            return null;
        }
        String normalized = name.trim().replace('-', '_');
        for (DriverLoaderStrategies strategy : values()) {
            if (strategy.name().equalsIgnoreCase(normalized)) {
                return strategy;
            }
        }
        return null;
    }
}
