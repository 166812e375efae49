/*
 * Stand-in for org.jooq.AbstractFunctionCreator, a class of a vendor jOOQ build that the served jOOQ
 * 3.13.6 lacks. A FunctionCreator with no SQL of its own: every method answers null, so each function
 * renders as built in; dialects override the functions they render differently.
 */
package org.jooq;

import java.math.BigDecimal;
import java.util.Date;

public abstract class AbstractFunctionCreator implements FunctionCreator {

    @Override
    public QueryPart acos(Field<? extends Number> arg) {
        return null;
    }

    @Override
    public QueryPart asin(Field<? extends Number> arg, DataType<BigDecimal> type) {
        return null;
    }

    @Override
    public Field<?> numberToDate(Field<Long> unixEpoch) {
        return null;
    }

    @Override
    public Field<?> dateToNumber(Field<? extends Date> value, DataType<Long> type) {
        return null;
    }

    @Override
    public QueryPart split_part(Field<String> string, Field<String> delimiter, Field<Integer> n) {
        return null;
    }

    @Override
    public QueryPart toInteger(Field<?> field) {
        return null;
    }
}
