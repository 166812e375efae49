/*
 * Names how a version relates to an interval; only Support counts as supported, and isSupported
 * returns false for every other constant, Exception included.
 */
package com.fr.plugin.basic.version;

/**
 * 版本与版本区间的关系
 */
public enum VersionIntervalType {
    /**
     * 在区间内
     */
    Support,
    /**
     * 低于区间下限
     */
    BeyondSystem,
    /**
     * 高于区间上限
     */
    BelowSystem,
    /**
     * 版本无法判断
     */
    Exception;

    public static boolean isSupported(VersionIntervalType type) {
        return type == Support;
    }
}
