/*
 * Stand-in for org.jooq.impl.DSL of jOOQ 3.13.6 with the functions of a vendor jOOQ build that the code
 * calls (approximateCountDistinct, dayOfWeek(Field, int), percentileCont(Field, Field),
 * dateAdd and dateSub(Field<T>, Field<Integer>, DatePart), weekConsideringWithFirstDay). It needs the jOOQ jar with its
 * DSL class relocated to org.jooq.impl.JooqDSL (the jar's own references follow it); this class extends
 * that one, so every DSL function of the jar is reached through this name as well.
 */
package org.jooq.impl;

import java.math.BigDecimal;
import java.util.Date;

import org.jooq.Context;
import org.jooq.DatePart;
import org.jooq.Field;

public class DSL extends JooqDSL {

    protected DSL() {
    }

    /**
     * An approximate count of the distinct values, where the dialect has such a function; otherwise the
     * exact count.
     */
    public static Field<Integer> approximateCountDistinct(Field<?> field) {
        return new CustomField<Integer>("approximate_count_distinct", SQLDataType.INTEGER) {
            private static final long serialVersionUID = 1L;

            @Override
            public void accept(Context<?> ctx) {
                switch (ctx.dialect()) {
                    case SPARK:
                    case DORIS:
                    case STARROCKS:
                    case ORACLE:
                    case ORACLE12C:
                    case SQLSERVER:
                        ctx.visit(DSL.function("approx_count_distinct", SQLDataType.INTEGER, field));
                        break;
                    case PRESTO:
                        ctx.visit(DSL.function("approx_distinct", SQLDataType.INTEGER, field));
                        break;
                    case CLICK_HOUSE:
                        ctx.visit(DSL.function("uniq", SQLDataType.INTEGER, field));
                        break;
                    default:
                        ctx.visit(DSL.countDistinct(field));
                        break;
                }
            }
        };
    }

    /**
     * The day of the week counted from firstDayOfWeek (1 = Monday ... 7 = Sunday): that day gives 1.
     */
    public static Field<Integer> dayOfWeek(Field<?> date, int firstDayOfWeek) {
        return isoDayOfWeek(date).add(7 - firstDayOfWeek).mod(7).add(1);
    }

    /**
     * The continuous percentile of the field at the fraction.
     */
    public static Field<BigDecimal> percentileCont(Field<?> field, Field<? extends Number> fraction) {
        return percentileCont(fraction).withinGroupOrderBy(field);
    }

    /**
     * The date or timestamp plus the interval in the date part, of the type of the date. Hides
     * dateAdd(Field<Date>, Field<? extends Number>, DatePart), which it answers for any date type.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Field dateAdd(Field date, Field interval, DatePart datePart) {
        return JooqDSL.dateAdd((Field<java.sql.Date>) date, (Field<? extends Number>) interval, datePart);
    }

    /**
     * The date or timestamp minus the interval in the date part, of the type of the date. Hides
     * dateSub(Field<Date>, Field<? extends Number>, DatePart) as dateAdd does.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Field dateSub(Field date, Field interval, DatePart datePart) {
        return JooqDSL.dateSub((Field<java.sql.Date>) date, (Field<? extends Number>) interval, datePart);
    }

    /**
     * The week of the year, weeks starting on firstDayOfWeek (1 = Monday ... 7 = Sunday); the week that
     * holds January 1st is week 1.
     */
    public static Field<Integer> weekConsideringWithFirstDay(Field<?> date, int firstDayOfWeek) {
        Field<Integer> daysIntoWeek = isoDayOfWeek(date).add(7 - firstDayOfWeek).mod(7);
        Field<Integer> dayOfYear = extract(date, DatePart.DAY_OF_YEAR);
        return floor(dayOfYear.sub(daysIntoWeek).add(5).div(7)).add(1).coerce(SQLDataType.INTEGER);
    }
}
