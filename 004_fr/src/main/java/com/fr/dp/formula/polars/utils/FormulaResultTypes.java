/*
 * Builds ResultType converters that turn an expression's raw result into a Double, Timestamp,
 * String or Boolean through CastUtils. Each converter first finds a Type tag from the result's
 * exact class. If none matches, it tries broader instanceof checks, then passes the possibly
 * rewrapped value and its tag to the CastUtils function.
 */
package com.fr.dp.formula.polars.utils;

import com.solberix.expression.api.calculate.result.ResultType;
import com.fr.dp.formula.contanst.Type;
import com.fr.stable.CommonUtils;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.function.BiFunction;

/**
 * 结果转换工具
 *
 */
public class FormulaResultTypes {
    private FormulaResultTypes() {
    }
    public static ResultType<Double> numberD() {
        return createResultType(CastUtils::toDoubleObject);
    }

    public static ResultType<Timestamp> timestamp() {
        return createResultType(CastUtils::toTimestamp);
    }

    public static ResultType<String> string() {
        return createResultType(CastUtils::toString);
    }

    public static ResultType<Boolean> bool() {
        return createResultType(CastUtils::toBoolean);
    }


    private static <T> ResultType<T> createResultType(BiFunction<Object, Type, T> translateFunc) {

        return (result) -> {
            if (result == null) {
                return null;
            }
            Class<?> aClass = result.getClass();
            // Matches on the exact class only, so a subclass of a mapped class skips this loop and
            // reaches the fallbacks below.
            for (Type type : Type.values()) {
                if (getTypeClass(type) == aClass) {
                    return translateFunc.apply(result, type);
                }
            }
            // A Character becomes a one-character string tagged STRING.
            if (result instanceof Character) {
                return translateFunc.apply(result.toString(), Type.STRING);
            }
            // Other numbers are widened to double, so a BigInteger of 5 is passed as 5.0 tagged
            // DOUBLE.
            if (result instanceof Number) {
                return translateFunc.apply(((Number) result).doubleValue(), Type.DOUBLE);
            }
            
            // A Date not matched by exact class, such as a plain java.util.Date, becomes a
            // Timestamp with the same millisecond value.
            if (result instanceof Date) {
                return translateFunc.apply(new Timestamp(((Date) result).getTime()), Type.TIMESTAMP);
            }
            // A collection is joined by CommonUtils.join with a comma separator and passed on
            // tagged STRING.
            if (result instanceof Collection) {
                return translateFunc.apply(CommonUtils.join((Collection) result, ","), Type.STRING);
            }
            throw new UnsupportedOperationException("Expression result type is unsupported ! result type is " + aClass.getName());
        };
    }

    /**
     * DATE maps to java.sql.Date, not java.util.Date, so a plain java.util.Date result falls
     * through to the Date branch in createResultType.
     */
    public static Class<?> getTypeClass(Type type) {
        switch (type) {
            case BOOL:
                return Boolean.class;
            case INT:
                return Integer.class;
            case FLOAT:
                return Float.class;
            case LONG:
                return Long.class;
            case DOUBLE:
                return Double.class;
            case STRING:
                return String.class;
            case DATE:
                return java.sql.Date.class;
            case TIME:
                return Time.class;
            case TIMESTAMP:
                return Timestamp.class;
            case DECIMAL:
                return BigDecimal.class;
            default:
                throw new UnsupportedOperationException("Expression result type is unsupported ! result type is " + type.name());
        }
    }
}
