/*
 * Checks that a fraction lies in [0,1] with a small tolerance.
 */
package com.fr.dp.execute.resource.percentage;

import com.fr.third.guava.base.Preconditions;
import com.fr.third.guava.math.DoubleMath;

/**
 * 比例工具类
 *
 */
public class PercentageUtils {
    /**
     * 默认容错
     */
    private static final double DEFAULT_TOLERANCE = 1e-08;

    /**
     * 检查传入时候是有效比例，即时否在[0,1]之间，否则抛IllegalArgumentException
     */
    public static void checkPercentageValid(double percent) {
        Preconditions.checkArgument(isPercentageValid(percent),
                "Percentage [%s] must be between 0 and 1", percent);
    }

    /**
     * 给定比例是否合法
     */
    public static boolean isPercentageValid(double percent) {
        // fuzzyCompare treats values within 1e-8 of a bound as equal to it, so -5e-9 and
        // 1.000000005 count as valid while 1.1 does not.
        return DoubleMath.fuzzyCompare(percent, 0, DEFAULT_TOLERANCE) >= 0
                && DoubleMath.fuzzyCompare(percent, 1, DEFAULT_TOLERANCE) <= 0;
    }


}
