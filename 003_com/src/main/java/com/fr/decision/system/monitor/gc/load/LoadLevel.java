/*
 * Memory load levels whose comparisons use declaration order, so reordering the constants changes
 * what isHigherThan and isHigh return.
 */
package com.fr.decision.system.monitor.gc.load;

/**
 * 内存负载等级, 按从低到高的顺序声明
 */
public enum LoadLevel {

    LOW,

    MEDIUM,

    HIGH,

    TERRIBLE,

    DEADLY;

    /**
     * @return 是否比给定等级高
     */
    public boolean isHigherThan(LoadLevel other) {
        return ordinal() > other.ordinal();
    }

    /**
     * @return 是否达到高负载
     */
    public boolean isHigh() {
        // True for HIGH, TERRIBLE and DEADLY.
        return ordinal() >= HIGH.ordinal();
    }

    /**
     * @param score 负载分数, 0到100
     */
    public static LoadLevel fromScore(double score) {
        // Lower bounds are inclusive: 59.9 gives LOW, 60 gives MEDIUM, 75 HIGH, 85 TERRIBLE, and
        // 95 and above DEADLY.
        if (score < 60) {
            return LOW;
        }
        if (score < 75) {
            return MEDIUM;
        }
        if (score < 85) {
            return HIGH;
        }
        if (score < 95) {
            return TERRIBLE;
        }
        return DEADLY;
    }
}
