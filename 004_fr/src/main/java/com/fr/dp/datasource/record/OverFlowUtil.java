/*
 * Tests whether a BigInteger fits in a long and whether a BigDecimal's magnitude stays within the
 * largest finite double. Each test has a validate form that throws a conversion overflow error
 * where the test returns true.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Checks that a number fits the type it is converted to.
 */
public final class OverFlowUtil {

    private static final BigInteger MAX_LONG = BigInteger.valueOf(Long.MAX_VALUE);

    private static final BigInteger MIN_LONG = BigInteger.valueOf(Long.MIN_VALUE);

    /**
     * Built from Double.toString, so the bound is the short decimal form of Double.MAX_VALUE, not
     * its exact binary expansion.
     */
    private static final BigDecimal MAX_DOUBLE_POSITIVE = new BigDecimal(Double.toString(Double.MAX_VALUE));

    private static final BigDecimal MIN_DOUBLE_NEGATIVE = new BigDecimal(Double.toString(-Double.MAX_VALUE));

    private OverFlowUtil() {
    }

    /**
     * Both bounds are inclusive: 2^63 - 1 passes, 2^63 overflows, and -2^63 passes.
     */
    public static boolean isLongOverflow(final BigInteger integer) {
        return integer.compareTo(MAX_LONG) > 0 || integer.compareTo(MIN_LONG) < 0;
    }

    public static void validateLongNotOverFlow(final BigInteger integer) {
        if (isLongOverflow(integer)) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_OVER_FLOW,
                    String.format("[%s] is out of the range of Long.", integer.toString()));
        }
    }

    public static boolean isDoubleOverFlow(final BigDecimal decimal) {
        // Zero is never out of range; otherwise the sign picks which bound to compare with.
        if (decimal.signum() == 0) {
            return false;
        }
        BigDecimal compare = decimal.signum() == 1 ? MAX_DOUBLE_POSITIVE : MIN_DOUBLE_NEGATIVE;
        return decimal.signum() == 1 ? decimal.compareTo(compare) > 0 : decimal.compareTo(compare) < 0;
    }

    public static void validateDoubleNotOverFlow(final BigDecimal decimal) {
        if (isDoubleOverFlow(decimal)) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_OVER_FLOW,
                    String.format("[%s] is out of the range of Double.", decimal.toPlainString()));
        }
    }
}
