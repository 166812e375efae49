package com.fr.dp.util;

import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Time helpers. Texts use "yyyy-MM-dd HH:mm:ss" in the default time zone unless said otherwise.
 */
public class TimeUtil {

    public static final DateTimeFormatter DATETIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final DateTimeFormatter DATETIME_MILLIS_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    public static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private static final DateTimeFormatter MONTH_DAY_FORMAT = DateTimeFormatter.ofPattern("MM-dd");

    private static final Pattern DATE_WITH_HYPHEN = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    /**
     * Interval units as stored in schedules: 1 second, 2 minute, 3 hour, 4 day.
     */
    private static final int SECOND = 1;
    private static final int MINUTE = 2;
    private static final int HOUR = 3;
    private static final int DAY = 4;

    private TimeUtil() {
    }

    private static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    public static String format(long timestamp) {
        return DATETIME_FORMAT.format(Instant.ofEpochMilli(timestamp).atZone(zone()));
    }

    /**
     * Formats a local date time with the standard date time pattern (the one format(long) uses).
     */
    public static String format(LocalDateTime dateTime) {
        return DATETIME_FORMAT.format(dateTime);
    }

    /**
     * Formats with the given pattern in the server's time zone.
     */
    public static String format(long timestamp, DateTimeFormatter formatter) {
        return formatter.format(Instant.ofEpochMilli(timestamp).atZone(zone()));
    }

    public static String format(long timestamp, DateTimeFormatter formatter, String timeZone) {
        return formatter.format(Instant.ofEpochMilli(timestamp).atZone(ZoneId.of(timeZone)));
    }

    public static String formatWithMillisecond(long timestamp) {
        return DATETIME_MILLIS_FORMAT.format(Instant.ofEpochMilli(timestamp).atZone(zone()));
    }

    public static String formatDate(long timestamp) {
        return DATE_FORMAT.format(Instant.ofEpochMilli(timestamp).atZone(zone()));
    }

    /**
     * "MM-dd" of the day.
     */
    public static String formatDate2MonthDay(long timestamp) {
        return MONTH_DAY_FORMAT.format(Instant.ofEpochMilli(timestamp).atZone(zone()));
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" text (an optional ".SSS" part and a date alone are
     * accepted too).
     */
    public static long getTimestamp(String time) {
        return toLocalDateTime(time).atZone(zone()).toInstant().toEpochMilli();
    }

    public static long getTimestamp(Date date) {
        return date.getTime();
    }

    /**
     * Start of the day.
     */
    public static long getTimestamp(LocalDate date) {
        return date.atStartOfDay(zone()).toInstant().toEpochMilli();
    }

    public static long getTimestamp(LocalDateTime dateTime) {
        return dateTime2Timestamp(dateTime);
    }

    public static long dateTime2Timestamp(LocalDateTime dateTime) {
        return dateTime.atZone(zone()).toInstant().toEpochMilli();
    }

    /**
     * The date as a local date time in the server's time zone.
     */
    public static LocalDateTime fromDate(Date date) {
        return LocalDateTime.ofInstant(date.toInstant(), zone());
    }

    public static LocalDateTime toLocalDateTime(long timestamp) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), zone());
    }

    public static LocalDateTime toLocalDateTime(String time) {
        String text = time.trim();
        try {
            if (text.length() <= 10) {
                return LocalDate.parse(text, DATE_FORMAT).atStartOfDay();
            }
            if (text.indexOf('.') > 0) {
                return LocalDateTime.parse(text, DATETIME_MILLIS_FORMAT);
            }
            return LocalDateTime.parse(text, DATETIME_FORMAT);
        } catch (DateTimeParseException e) {
            throw FineDPException.asException(CommonErrorCode.PARAM_PARSE_ERROR, String.format("Illegal time: %s", time));
        }
    }

    public static LocalDate toLocalDate(long timestamp) {
        return Instant.ofEpochMilli(timestamp).atZone(zone()).toLocalDate();
    }

    /**
     * The date of a "yyyy-MM-dd" text, or of the date part of a date-time text.
     */
    public static LocalDate toLocalDate(String date) {
        return toLocalDateTime(date).toLocalDate();
    }

    /**
     * The same day as dateTime at the given hour, minute and second.
     */
    public static LocalDateTime getLocalDateTimeWithFixHMS(LocalDateTime dateTime, int hour, int minute, int second) {
        return LocalDateTime.of(dateTime.toLocalDate(), LocalTime.of(hour, minute, second));
    }

    /**
     * Start of today moved by amount units, in milliseconds; -1 DAYS is the start of yesterday.
     */
    public static long getTimestampOfIntervalDate(long amount, ChronoUnit unit) {
        return LocalDate.now(zone()).atStartOfDay().plus(amount, unit).atZone(zone()).toInstant().toEpochMilli();
    }

    /**
     * Milliseconds of interval units; the unit codes are 1 second, 2 minute, 3 hour and 4 day.
     */
    public static long parserIntervalMills(long interval, int unit) {
        switch (unit) {
            case SECOND:
                return interval * 1000L;
            case MINUTE:
                return interval * 60L * 1000L;
            case HOUR:
                return interval * 60L * 60L * 1000L;
            case DAY:
                return interval * 24L * 60L * 60L * 1000L;
            default:
                throw FineDPException.asException(CommonErrorCode.PARAM_PARSE_ERROR, String.format("Illegal interval unit: %s", unit));
        }
    }

    /**
     * The millisecond part of the date.
     */
    public static long getMillisecond(Date date) {
        return Math.floorMod(date.getTime(), 1000L);
    }

    /**
     * Throws when the text is not a "yyyy-MM-dd" date.
     */
    public static void checkDateStringWithHyphen(String date) {
        if (date == null || !DATE_WITH_HYPHEN.matcher(date).matches()) {
            throw FineDPException.asException(CommonErrorCode.PARAM_PARSE_ERROR, String.format("Illegal date: %s", date));
        }
        try {
            LocalDate.parse(date, DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) {
            throw FineDPException.asException(CommonErrorCode.PARAM_PARSE_ERROR, String.format("Illegal date: %s", date));
        }
    }

    /**
     * The pattern of a date-time text: "-" or "/" between the date parts, optional time with
     * optional seconds and milliseconds.
     */
    public static String getDateFormat(String value) {
        String text = value.trim();
        String separator = text.contains("/") ? "/" : "-";
        String date = "yyyy" + separator + "MM" + separator + "dd";
        int space = text.indexOf(' ');
        if (space < 0) {
            int t = text.indexOf('T');
            if (t < 0) {
                return date;
            }
            space = t;
            date = date + "'T'";
        } else {
            date = date + " ";
        }
        String time = text.substring(space + 1);
        int colons = time.length() - time.replace(":", "").length();
        String pattern = colons >= 2 ? "HH:mm:ss" : colons == 1 ? "HH:mm" : "HH";
        if (time.indexOf('.') > 0) {
            int digits = time.length() - time.indexOf('.') - 1;
            StringBuilder fraction = new StringBuilder(".");
            for (int i = 0; i < digits; i++) {
                fraction.append('S');
            }
            pattern += fraction;
        }
        return date + pattern;
    }

    /**
     * The same instant shown in the time zone: the returned date prints, in the default time zone,
     * the wall-clock time of the given zone.
     */
    public static Date getDateOfOffset(Date date, String timeZone) {
        if (date == null) {
            return null;
        }
        LocalDateTime wallTime = LocalDateTime.ofInstant(date.toInstant(), ZoneId.of(timeZone));
        return Date.from(wallTime.atZone(zone()).toInstant());
    }

    /**
     * Reads the text as wall-clock time at fromOffset and returns it as wall-clock time at
     * toOffset, in the sense of getDateOfOffset.
     */
    public static Date getDateOfOffset(String date, DateTimeFormatter formatter, String fromOffset, String toOffset) {
        if (date == null) {
            return null;
        }
        Instant instant = LocalDateTime.parse(date, formatter).atZone(ZoneId.of(fromOffset)).toInstant();
        return getDateOfOffset(Date.from(instant), toOffset);
    }

    /**
     * Reads the text as wall-clock time in fromZone and gives the same instant as an ISO text in
     * toZone, e.g. "2024-01-01 08:00:00" at +08:00 gives "2024-01-01T00:00:00.000Z" for UTC.
     */
    public static String castDate2Offset(String date, DateTimeFormatter formatter, String fromZone, String toZone) {
        ZonedDateTime source = LocalDateTime.parse(date, formatter).atZone(ZoneId.of(fromZone));
        ZonedDateTime target = source.withZoneSameInstant(ZoneId.of(toZone));
        if (target.getOffset().equals(ZoneOffset.UTC)) {
            return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(target);
        }
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(target);
    }
}
