/*
 * Static parsers that trim the input and parse it with formatters built from shared pieces. TIME
 * (seconds with an optional fraction of up to nine digits) is reused by TIMESTAMP and
 * TIME_WITH_ZONE, and OFFSET is appended for the zoned forms. Values with an offset are turned
 * into UTC instants or UTC times. Values without one are read as wall time. Malformed input makes
 * the java.time parse throw DateTimeParseException.
 */
package com.fr.dp.datasource.ri.reader.common;

import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;

/**
 * Parses the text forms PostgreSQL gives date and time values in ("2020-01-02",
 * "2020-01-02 03:04:05.123456", "2020-01-02 03:04:05+08", "03:04:05.5+05:30").
 */
public class PostgreSqlTimeUtils {

    private static final DateTimeFormatter TIME = new DateTimeFormatterBuilder()
            .appendPattern("HH:mm:ss")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .toFormatter();

    /**
     * "+HH:MM" is tried before "+HH", so both "+05:30" and "+08" parse; "Z" is the text for a zero
     * offset.
     */
    private static final DateTimeFormatter OFFSET = new DateTimeFormatterBuilder()
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HH", "Z").optionalEnd()
            .toFormatter();

    private static final DateTimeFormatter TIMESTAMP = new DateTimeFormatterBuilder()
            .append(DateTimeFormatter.ISO_LOCAL_DATE).appendLiteral(' ').append(TIME)
            .toFormatter();

    private static final DateTimeFormatter TIMESTAMP_WITH_ZONE = new DateTimeFormatterBuilder()
            .append(TIMESTAMP).append(OFFSET)
            .toFormatter();

    private static final DateTimeFormatter TIME_WITH_ZONE = new DateTimeFormatterBuilder()
            .append(TIME).append(OFFSET)
            .toFormatter();

    private PostgreSqlTimeUtils() {
    }

    public static java.sql.Date parseDate(String value) {
        return java.sql.Date.valueOf(LocalDate.parse(value.trim(), DateTimeFormatter.ISO_LOCAL_DATE));
    }

    /**
     * A timestamp with offset, as the instant it stands for.
     */
    public static Timestamp timestampWithTimeZoneToTimestampAtUtc(String value) {
        OffsetDateTime dateTime = OffsetDateTime.parse(value.trim(), TIMESTAMP_WITH_ZONE);
        return Timestamp.from(dateTime.toInstant());
    }

    public static Timestamp timestampWithoutTimeZoneToDate(String value) {
        // Timestamp.valueOf keeps all nine fraction digits and reads the wall time in the JVM
        // default time zone.
        return Timestamp.valueOf(LocalDateTime.parse(value.trim(), TIMESTAMP));
    }

    /**
     * A time with offset, moved to UTC.
     */
    public static Time parseTimeWithTimeZone(String value) {
        OffsetTime time = OffsetTime.parse(value.trim(), TIME_WITH_ZONE);
        // E.g. "03:04:05.5+05:30" is 21:34:05.5 UTC. The date is not part of a time, so it does
        // not move to the day before. Time.valueOf then drops the half second.
        return Time.valueOf(time.withOffsetSameInstant(ZoneOffset.UTC).toLocalTime());
    }

    public static Time parseTimeWithoutTimeZone(String value) {
        LocalTime time = LocalTime.parse(value.trim(), TIME);
        Time result = Time.valueOf(time);
        // Time.valueOf drops the fraction, so its milliseconds are added back. E.g.
        // "03:04:05.123456" keeps 123 ms, and the remaining microseconds are lost.
        result.setTime(result.getTime() + time.getNano() / 1_000_000);
        return result;
    }
}
