/*
 * Formats date columns as text, using shared static patterns and a time zone that init can replace
 * from configuration. asString picks the pattern from the column's subtype, and full timestamps
 * get a millisecond pattern only when they have milliseconds.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.TimeUtil;
import com.fr.third.org.apache.commons.lang3.time.DateFormatUtils;

import java.util.TimeZone;

class DateCast {
    /**
     * These static fields are shared process-wide; init replaces all but the millisecond pattern,
     * which keeps this literal.
     */
    static String datetimeFormat = "yyyy-MM-dd HH:mm:ss";
    static String datetimeFormatWithMill = "yyyy-MM-dd HH:mm:ss.SSS";
    static String dateFormat = "yyyy-MM-dd";
    static String timeFormat = "HH:mm:ss";
    static String timeZone = "GMT+8";
    /**
     * Derived from timeZone; it must be rebuilt whenever timeZone changes, as init does.
     */
    static TimeZone timeZoner = TimeZone.getTimeZone(timeZone);

    /**
     * Each key falls back to the current value, so a configuration without a key leaves that
     * setting unchanged.
     */
    static void init(Configuration configuration) {
        DateCast.datetimeFormat = configuration.getString("common.column.datetimeFormat", DateCast.datetimeFormat);
        DateCast.timeFormat = configuration.getString("common.column.timeFormat", DateCast.timeFormat);
        DateCast.dateFormat = configuration.getString("common.column.dateFormat", DateCast.dateFormat);
        DateCast.timeZone = configuration.getString("common.column.timeZone", DateCast.timeZone);
        // Recomputed after timeZone is updated; keeping the old object would leave output in the
        // previous zone.
        DateCast.timeZoner = TimeZone.getTimeZone(DateCast.timeZone);
    }
    /**
     * 使用配置情况对字符串进行转换
     */
    static String asString(DateColumn dateColumn) {
        // A null date yields null before any subtype check, so a null column never reaches the
        // default branch.
        if (null == dateColumn.asDate()) {
            return null;
        }

        // Example: a DATE subtype prints as "yyyy-MM-dd" and a TIME subtype as "HH:mm:ss", both in
        // the configured zone.
        switch (dateColumn.getSubType()){
            case DATE:
                return DateFormatUtils.format(dateColumn.asDate(), dateFormat, timeZoner);
            case TIME:
                return DateFormatUtils.format(dateColumn.asDate(), timeFormat, timeZoner);
            //the DATETIME return String or String with miliseconds
            case DATETIME:
                // A timestamp at 12:00:00.250 prints as "... 12:00:00.250", while 12:00:00.000
                // prints without the milliseconds.
                if (TimeUtil.getMillisecond(dateColumn.asDate()) > 0){
                    return DateFormatUtils.format(dateColumn.asDate(), datetimeFormatWithMill, timeZoner);
                }
                return DateFormatUtils.format(dateColumn.asDate(), datetimeFormat, timeZoner);
            // Any subtype other than DATE, TIME or DATETIME throws CONVERT_NOT_SUPPORT.
            default:
                throw FineDPException.asException(DataIntegrationErrorCode.CONVERT_NOT_SUPPORT, "Only support type DATE/TIME/DATETIME .");
        }


    }

}
