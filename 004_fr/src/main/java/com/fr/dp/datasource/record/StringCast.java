/*
 * Converts string columns to dates or bytes with settings kept in static fields, which init
 * overwrites from a configuration. Dates are parsed by trying the fixed patterns and then any
 * extra ones, each strictly, in the configured time zone and against the whole text; bytes use the
 * configured encoding. Every caller shares these fields, so each conversion uses the values they
 * hold at that moment.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.util.Configuration;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Conversions of string columns, with process-wide settings: the date patterns tried in turn
 * (datetime, datetime with milliseconds, date, time, then any extra patterns), the time zone they
 * are read in, and the encoding of the bytes.
 */
class StringCast {

    static String datetimeFormat = "yyyy-MM-dd HH:mm:ss";

    static String datetimeFormatWithMill = "yyyy-MM-dd HH:mm:ss.SSS";

    static String dateFormat = "yyyy-MM-dd";

    static String timeFormat = "HH:mm:ss";

    static List<String> extraFormats = Collections.emptyList();

    static String timeZone = "GMT+8";

    /**
     * Kept in step with timeZone; init rebuilds it after reading timeZone, and parse reads it on
     * each call.
     */
    static TimeZone timeZoner = TimeZone.getTimeZone(timeZone);

    static String encoding = "UTF-8";

    /**
     * Each key falls back to the current value, so a missing key keeps the earlier setting;
     * extraFormats instead resets to empty when its key is absent.
     */
    static void init(final Configuration configuration) {
        StringCast.datetimeFormat = configuration.getString("common.column.datetimeFormat", StringCast.datetimeFormat);
        StringCast.dateFormat = configuration.getString("common.column.dateFormat", StringCast.dateFormat);
        StringCast.timeFormat = configuration.getString("common.column.timeFormat", StringCast.timeFormat);
        StringCast.extraFormats = configuration.getList("common.column.extraFormats", Collections.emptyList(), String.class);
        StringCast.timeZone = configuration.getString("common.column.timeZone", StringCast.timeZone);
        StringCast.timeZoner = TimeZone.getTimeZone(StringCast.timeZone);
        StringCast.encoding = configuration.getString("common.column.encoding", StringCast.encoding);
    }

    /**
     * The first pattern the whole text matches decides; null text gives null.
     */
    static Date asDate(final StringColumn column) throws ParseException {
        return string2Date((String) column.getRawData());
    }

    /**
     * Uses only the given pattern, with no fallback patterns, and throws on a mismatch.
     */
    static Date asDate(final StringColumn column, String dateFormat) throws ParseException {
        String text = (String) column.getRawData();
        if (null == text) {
            return null;
        }
        Date date = parse(text, dateFormat);
        if (date == null) {
            throw new ParseException(String.format("String[%s] does not match the date pattern [%s].", text, dateFormat), 0);
        }
        return date;
    }

    static byte[] asBytes(final StringColumn column) throws UnsupportedEncodingException {
        String text = (String) column.getRawData();
        return null == text ? null : text.getBytes(StringCast.encoding);
    }

    static Date string2Date(String text) throws ParseException {
        if (null == text) {
            return null;
        }
        List<String> patterns = new ArrayList<>();
        patterns.add(datetimeFormat);
        patterns.add(datetimeFormatWithMill);
        patterns.add(dateFormat);
        patterns.add(timeFormat);
        patterns.addAll(extraFormats);
        // Order matters for text with milliseconds: the datetime pattern stops at the dot after 19
        // of 23 characters, so parse rejects that match and the millisecond pattern succeeds next.
        for (String pattern : patterns) {
            Date date = parse(text, pattern);
            if (date != null) {
                return date;
            }
        }
        throw new ParseException(String.format("String[%s] does not match any of the date patterns %s.", text, patterns), 0);
    }

    /**
     * The date, when the pattern matches the whole text; null otherwise.
     */
    private static Date parse(String text, String pattern) {
        // A new formatter on each call, because SimpleDateFormat keeps parse state and is not
        // thread-safe, and because timeZoner may change between calls.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        format.setLenient(false);
        format.setTimeZone(timeZoner);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        // Parsing stops at the first character the pattern cannot consume, so requiring the index
        // to reach the end rejects text with trailing characters.
        if (date == null || position.getIndex() != text.length()) {
            return null;
        }
        return date;
    }
}
