/*
 * Stand-in for org.jooq.FunctionCreator, a type of a vendor jOOQ build that the served jOOQ 3.13.6 lacks.
 * A dialect's creator of function SQL, reached through Configuration.sqlCreator().function(). A method
 * that answers null leaves the function to the rendering built into the function itself.
 */
package org.jooq;

import java.math.BigDecimal;
import java.util.Date;

public interface FunctionCreator {

    /**
     * The arc cosine of the argument, or null.
     */
    QueryPart acos(Field<? extends Number> arg);

    /**
     * The arc sine of the argument with the given result type, or null.
     */
    QueryPart asin(Field<? extends Number> arg, DataType<BigDecimal> type);

    /**
     * A timestamp from milliseconds since 1970-01-01 00:00:00, or null.
     */
    Field<?> numberToDate(Field<Long> unixEpoch);

    /**
     * Milliseconds since 1970-01-01 00:00:00 of a date, or null.
     */
    Field<?> dateToNumber(Field<? extends Date> value, DataType<Long> type);

    /**
     * The n-th part of the string split at the delimiter, or null.
     */
    QueryPart split_part(Field<String> string, Field<String> delimiter, Field<Integer> n);

    /**
     * The value as an integer, or null.
     */
    QueryPart toInteger(Field<?> field);
}
