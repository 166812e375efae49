/*
 * Shared, stateless converters that turn a raw formula result into a Java type. The number
 * converters cast first, then test the cast value against the NullUtils null marker and return
 * null when it matches, so callers see null rather than the marker. translator picks a converter
 * by column Type and falls back to the pass-through OBJECT converter for any type it does not
 * list.
 */
package com.solberix.expression.api.calculate.result;

import com.solberix.constant.Type;
import com.solberix.utils.CastUtils;
import com.solberix.utils.data.NullUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The result types of formulas. Numbers use the null markers for null results.
 */
public final class ResultTypes {

    /**
     * Returns the value unchanged, including null.
     */
    private static final ResultType<Object> OBJECT = value -> value;
    private static final ResultType<Double> NUMBER_D = value -> {
        // Null detection rests on the cast result: any value CastUtils turns into the double null
        // marker comes out as null.
        double d = CastUtils.toDouble(value);
        return NullUtils.isNull(d) ? null : d;
    };
    private static final ResultType<Float> NUMBER_F = value -> {
        float f = CastUtils.toFloat(value);
        return NullUtils.isNull(f) ? null : f;
    };
    private static final ResultType<Long> NUMBER_L = value -> {
        long l = CastUtils.toLong(value);
        return NullUtils.isNull(l) ? null : l;
    };
    private static final ResultType<Integer> NUMBER_INT = value -> {
        int i = CastUtils.toInt(value);
        return NullUtils.isNull(i) ? null : i;
    };
    /**
     * Unlike the number converters, the null test here runs on the input before casting.
     */
    private static final ResultType<Boolean> BOOL = value -> value == null ? null : CastUtils.toBoolean(value);
    /**
     * The string and date-time converters leave null handling to CastUtils.
     */
    private static final ResultType<String> STRING = CastUtils::toString;
    private static final ResultType<Date> DATE = CastUtils::toDate;
    private static final ResultType<Time> TIME = CastUtils::toTime;
    private static final ResultType<Timestamp> TIMESTAMP = CastUtils::toTimestamp;

    private ResultTypes() {
    }

    public static ResultType<Object> object() {
        return OBJECT;
    }

    public static ResultType<Double> numberD() {
        return NUMBER_D;
    }

    public static ResultType<Float> numberF() {
        return NUMBER_F;
    }

    public static ResultType<Long> numberL() {
        return NUMBER_L;
    }

    public static ResultType<Integer> numberInt() {
        return NUMBER_INT;
    }

    public static ResultType<Boolean> bool() {
        return BOOL;
    }

    public static ResultType<String> string() {
        return STRING;
    }

    public static ResultType<Date> date() {
        return DATE;
    }

    public static ResultType<Time> time() {
        return TIME;
    }

    public static ResultType<Timestamp> timestamp() {
        return TIMESTAMP;
    }

    /**
     * The result type of a column type, typed as Object; Decimal results are doubles.
     */
    @SuppressWarnings("unchecked")
    public static ResultType<Object> translator(Type type) {
        // The cast only widens the declared output to Object, and each converter still returns its
        // own type; for example, Type.Int gives an Integer.
        return (ResultType<Object>) translatorOf(type);
    }

    private static ResultType<?> translatorOf(Type type) {
        switch (type) {
            case Bool:
                return BOOL;
            case Int:
                return NUMBER_INT;
            case Long:
                return NUMBER_L;
            case Float:
                return NUMBER_F;
            case Double:
            // Decimal shares the double converter, so decimal results lose any precision a double
            // cannot hold.
            case Decimal:
                return NUMBER_D;
            case String:
                return STRING;
            case Date:
                return DATE;
            case Time:
                return TIME;
            case Timestamp:
                return TIMESTAMP;
            // Any Type not listed above gets the pass-through OBJECT converter.
            default:
                return OBJECT;
        }
    }
}
