/*
 * Turns a field holding milliseconds since the UNIX epoch into a TIMESTAMP expression. A non-null
 * rendering from the configuration's SQL creator is used as is. Otherwise the dialect family
 * chooses either a native seconds-to-timestamp function or a date addition onto an epoch value.
 * Every branch divides the input by 1000, so the generated SQL works in seconds.
 */
package org.jooq.impl;

import java.sql.Date;
import java.sql.Timestamp;

import org.jooq.Configuration;
import org.jooq.DatePart;
import org.jooq.Field;
import org.jooq.SQLDialect;

final class NumberToDate extends AbstractFunction<Timestamp> {

    private static final long    serialVersionUID = -3091339505052064960L;
    private final Field<Long>    unixEpoch;

    NumberToDate(Field<Long> unixEpoch) {
        super("number_to_date", SQLDataType.TIMESTAMP, unixEpoch);

        this.unixEpoch = unixEpoch;
    }

    @Override
    final Field<?> getFunction0(Configuration configuration) {
        Field<?> result = configuration.sqlCreator().function().numberToDate(unixEpoch);
        if (result != null) return result;

        // The deprecated constructor takes the year minus 1900 and a zero-based month, so (70, 0,
        // 1) is 1 January 1970 in the JVM's default time zone. Only the default branch uses it.
        final java.sql.Date dateCenturyEpoch = new java.sql.Date(70, 0, 1);
        switch (configuration.family()) {
            // Some dialects have a special scalar function for this purpose
            case ORACLE:
                // Within the Oracle family, the OSCAR dialect uses from_unixtime. The other
                // dialects add the seconds to the UTC epoch converted to local time.
                if (configuration.dialect() == SQLDialect.OSCAR)
                    return DSL.function("from_unixtime", getDataType(), unixEpoch.div(1000));
                else
                    return DSL.dateAdd(
                        DSL.field("cast(timestamp '1970-01-01 00:00:00 UTC' at local as date)", SQLDataType.DATE),
                        unixEpoch.div(1000),
                        DatePart.SECOND
                    );

            case CLICK_HOUSE:
                return DSL.function("toDateTime", getDataType(), unixEpoch.div(1000));

            case POSTGRES:
            case REDSHIFT:
            case VERTICA:
                // These dialects start from the epoch literal converted to a plain timestamp. For
                // example, 86400000 ms becomes 86400 seconds, one day after the epoch.
                return DSL.dateAdd(
                    DSL.field("cast(timestamptz 'epoch' as timestamp)", SQLDataType.DATE),
                    unixEpoch.div(1000),
                    DatePart.SECOND
                );

            case SPARK:
            case HIVE:
            case ODPS:
                // see MySQL. In HIVE, unit is seconds, hence the division
                // ArgoDB gets the result cast to a date
                if(configuration.dialect() == SQLDialect.ARGODB)
                    return DSL.cast(DSL.function("from_unixtime", getDataType(), unixEpoch.div(1000).cast(SQLDataType.BIGINT)), java.sql.Date.class);
                // The BIGINT cast passes from_unixtime an integral number of seconds. ArgoDB, in
                // the preceding line, additionally casts the result to java.sql.Date.
                return DSL.function("from_unixtime", getDataType(), unixEpoch.div(1000).cast(SQLDataType.BIGINT));

            case MYSQL:
            case PRESTO:
            case DAMENG:

                // These dialects take seconds from the UNIX epoch, hence the division
                return DSL.function("from_unixtime", getDataType(), unixEpoch.div(1000));

            case IMPALA:
            case TERADATA:

                // In Impala, the unit is seconds, hence the division
                return DSL.function("to_timestamp", getDataType(), unixEpoch.div(1000).cast(SQLDataType.BIGINT));

            // Dremio passes the quotient to to_timestamp without the BIGINT cast used for Impala
            // and Teradata.
            case DREMIO:
                return DSL.function("to_timestamp", getDataType(), unixEpoch.div(1000));

            default:
                // The fallback adds the seconds to the 1970-01-01 bind value. For example, 3600000
                // ms adds 3600 seconds, giving one o'clock on that day.
                return DSL.dateAdd(dateCenturyEpoch, unixEpoch.div(1000), DatePart.SECOND);
        }
    }
}
