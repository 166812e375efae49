/*
 * Supplies SQL behaviour for one database dialect: a few capability flags, and a jOOQ DSLContext
 * that renders SQL as ORACLE except for limit clauses. Its custom function creator replaces date
 * truncation, day-of-week numbering, conversion between dates and epoch milliseconds, string
 * splitting and integer conversion. truncDate falls back on dayOfWeek for weeks that start on
 * neither Monday nor Sunday, and dayOfWeek in turn builds every numbering from isoDayOfWeek.
 */
package com.solberix.impl.dialect;

import com.solberix.api.dialect.AbstractBIDialect;
import com.fr.data.core.db.dialect.Dialect;

import java.util.Date;

import org.jooq.AbstractFunctionCreator;
import org.jooq.DSLContext;
import org.jooq.DataType;
import org.jooq.DatePart;
import org.jooq.DefaultSqlCreator;
import org.jooq.Field;
import org.jooq.FunctionCreator;
import org.jooq.QueryPart;
import org.jooq.SQLDialect;
import org.jooq.impl.CustomConfiguration;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;

public class YashanBIDialect extends AbstractBIDialect {

    public YashanBIDialect(Dialect dialect) {
        super(dialect);
    }

    @Override
    public boolean windowFunctionNotSupportVariance() {
        return true;
    }

    @Override
    public boolean windowFunctionNotSupportStandardDeviation() {
        return true;
    }

    @Override
    public boolean isEqualsWithNullAndEmptyString() {
        return true;
    }

    @Override
    public boolean previewRemoveLastColumn() {
        return false;
    }

    @Override
    public DSLContext getDSLContext() {
        // A fresh configuration, SQL creator and function creator are built on every call, so
        // returned contexts share no state.
        return DSL.using(new CustomConfiguration(SQLDialect.ORACLE, new DefaultSqlCreator(SQLDialect.ORACLE) {
            @Override
            public SQLDialect getLimitDialect() {
                // Only paging clauses are rendered with MySQL syntax; all other SQL keeps the
                // ORACLE rendering.
                return SQLDialect.MYSQL;
            }

            @Override
            public FunctionCreator function() {
                return new AbstractFunctionCreator() {
                    // Parts with a format keyword render as trunc(date, 'keyword') typed like the
                    // input; for example MONTH gives trunc(date, 'MM').
                    public <T extends java.util.Date> Field<T> truncDate(Field<T> date, DatePart part, int firstDayOfWeek) {
                        String keyword = null;
                        switch (part) {
                            case YEAR:
                                keyword = "YYYY";
                                break;
                            case QUARTER:
                                keyword = "Q";
                                break;
                            case MONTH:
                                keyword = "MM";
                                break;
                            case WEEK:
                                // firstDayOfWeek 1 (Monday) uses the ISO week format 'IW' and 7
                                // (Sunday) uses 'DY'; any other value leaves keyword null and
                                // reaches the arithmetic WEEK branch below.
                                if (firstDayOfWeek == 1) {
                                    keyword = "IW";
                                } else if (firstDayOfWeek == 7) {
                                    keyword = "DY";
                                }
                                break;
                            case DAY:
                                keyword = "DD";
                                break;
                            case HOUR:
                                keyword = "HH";
                                break;
                            case MINUTE:
                                keyword = "MI";
                                break;
                            case SECOND:
                                // SECOND skips trunc entirely and returns the value cast to
                                // java.sql.Date, passed back through a raw Field.
                                return (Field) date.cast(java.sql.Date.class);
                            default:
                                break;
                        }

                        // Keyword found
                        if (keyword != null) {
                            return DSL.field("{trunc}({0}, {1})", date.getDataType(), date, DSL.inline(keyword));
                        } else {
                            switch (part) {
                                case QUARTER:
                                    return (Field<T>) DSL.date(DSL.dateAdd(
                                            DSL.trunc(date, DatePart.MONTH),
                                            DSL.month(date).minus(1).mod(3).neg(),
                                            DatePart.MONTH));
                                case WEEK:
                                    // Steps back to the configured week start; for example with
                                    // firstDayOfWeek 3 and a Friday, dayOfWeek gives 3, so 3 - 1 =
                                    // 2 days are subtracted, landing on Wednesday.
                                    return (Field<T>) DSL.date(DSL.dateSub(date,
                                            DSL.dayOfWeek(date, firstDayOfWeek).minus(1),
                                            DatePart.DAY));
                                default:
                                    // Any part not listed above passes its enum name literally as
                                    // the trunc format.
                                    return DSL.field("{trunc}({0}, {1})", date.getDataType(), date, DSL.inline(part.name()));
                            }
                        }
                    }

                    // Numbers days 1..7 starting from the ISO day equal to firstDayOfWeek; each
                    // case adds 7 - firstDayOfWeek to the ISO value, takes mod 7 and adds 1. For
                    // case 2, Tuesday (ISO 2) gives (2 + 5) mod 7 + 1 = 1 and Monday (ISO 1) gives
                    // 7. A value of 1, or any value outside 2..7, returns the ISO numbering
                    // unchanged.
                    public QueryPart dayOfWeek(Field<? extends Date> date, int firstDayOfWeek) {
                        switch (firstDayOfWeek) {
                            case 2:
                                return isoDayOfWeek(date).add(5).mod(7).add(1);

                            case 3:
                                return isoDayOfWeek(date).add(4).mod(7).add(1);

                            case 4:
                                return isoDayOfWeek(date).add(3).mod(7).add(1);

                            case 5:
                                return isoDayOfWeek(date).add(2).mod(7).add(1);

                            case 6:
                                return isoDayOfWeek(date).add(1).mod(7).add(1);

                            case 7:
                                // Works from the ISO day of week: Sunday (7) gives 7 mod 7 + 1
                                // = 1, Monday gives 2.
                                return isoDayOfWeek(date).mod(7).add(1);

                            default:
                                return isoDayOfWeek(date);
                        }
                    }

                    @Override
                    public Field<?> dateToNumber(final Field<? extends Date> value, DataType<Long> bigint) {
                        int SECONDS_IN_A_DAY = 86400;
                        int MILLISECONDS_IN_A_SECOND = 1000;
                        int MILLISECONDS_IN_A_DAY = SECONDS_IN_A_DAY * MILLISECONDS_IN_A_SECOND;

                        return DSL.field("(cast({0} as date) - cast(timestamp '1970-01-01 00:00:00' as date))", SQLDataType.DOUBLE, value.cast(SQLDataType.TIMESTAMP)).mul(MILLISECONDS_IN_A_DAY);
                    }

                    @Override
                    public Field<?> numberToDate(final Field<Long> unixEpoch) {
                        // Reverses dateToNumber by turning milliseconds into seconds added to the
                        // epoch date; for example 86,400,000 becomes 86,400 seconds, which is
                        // 1970-01-02.
                        return DSL.dateAdd(DSL.field("cast(timestamp '1970-01-01 00:00:00' as date)", SQLDataType.DATE), unixEpoch.div(1000), DatePart.SECOND);
                    }

                    @Override
                    public QueryPart split_part(final Field<String> string, final Field<String> delimiter, final Field<Integer> n) {
                        // Renders through the {split} placeholder with the three arguments in
                        // order, and the result takes the input string's data type.
                        return DSL.field("{split}({0}, {1}, {2})", string.getDataType(), string, delimiter, n);
                    }

                    @Override
                    public QueryPart toInteger(Field field) {
                        // This is a reference comparison with SQLDataType.INTEGER, so only fields
                        // carrying exactly that type pass through as they are. Any other field is
                        // truncated to zero decimal places and then cast, so 3.7 gives 3 and -3.7
                        // gives -3.
                        if (field.getDataType() == SQLDataType.INTEGER) {
                            return field;
                        } else {
                            return DSL.trunc(field, 0).cast(Integer.class);
                        }
                    }

                    /**
                     * Get ISO day of week, Monday being 1
                     */
                    private Field<Integer> isoDayOfWeek(Field<? extends java.util.Date> date) {
                        // Days since the Monday of the ISO week plus 1, so Monday gives 1. The
                        // result is always within 1..7.
                        return DSL.field("({trunc}({0}) - {trunc}({0}, {1}) + 1)", SQLDataType.INTEGER, date, DSL.inline("IW"));
                    }
                };
            }
        }));
    }
}
