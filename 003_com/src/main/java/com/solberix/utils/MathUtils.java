package com.solberix.utils;

import com.solberix.constant.Constants;
import com.solberix.utils.data.NullUtils;

/**
 * Arithmetic on summary values. A null marker operand gives the null marker; dividing by zero
 * gives NaN, the illegal value.
 */
public final class MathUtils {

    private MathUtils() {
    }

    public static double divide(double a, double b) {
        if (NullUtils.isNull(a) || NullUtils.isNull(b)) {
            return Constants.Null.DOUBLE;
        }
        if (b == 0) {
            return Constants.Null.ILLEGAL_TARGET;
        }
        return a / b;
    }

    public static double minus(double a, double b) {
        if (NullUtils.isNull(a) || NullUtils.isNull(b)) {
            return Constants.Null.DOUBLE;
        }
        return a - b;
    }

    public static double square(double a) {
        if (NullUtils.isNull(a)) {
            return Constants.Null.DOUBLE;
        }
        return a * a;
    }

    /**
     * Negative input (rounding noise of a variance) gives 0.
     */
    public static double sqrt(double a) {
        if (NullUtils.isNull(a)) {
            return Constants.Null.DOUBLE;
        }
        if (NullUtils.isIllegal(a)) {
            return a;
        }
        return a <= 0 ? 0 : Math.sqrt(a);
    }
}
