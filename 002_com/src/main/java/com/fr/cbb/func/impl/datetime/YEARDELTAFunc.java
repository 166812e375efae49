package com.fr.cbb.func.impl.datetime;

import com.fr.cbb.func.CBBFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

/**
 * YEARDELTA(date, years): the date shifted by a number of whole years (negative goes back). The
 * date may be a date value or text such as "2024-02-29"; a shift onto a day that does not exist
 * moves to the last day of the month (2024-02-29 plus one year gives 2025-02-28). The time of day
 * is kept.
 */
public class YEARDELTAFunc implements CBBFunction {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm",
            "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd", "yyyy.MM.dd"
    };

    @Override
    public Object call(Object[] args) {
        if (args == null || args.length < 2) {
            return ERROR_VALUE;
        }
        Date date = toDate(args[0]);
        Integer years = toInt(args[1]);
        if (date == null || years == null) {
            return ERROR_VALUE;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }

    private static Integer toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return (int) Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTime();
        }
        if (value instanceof LocalDate) {
            return Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        if (value instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant());
        }
        if (value == null) {
            return null;
        }
        String text = value.toString().trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignore) {
                // try the next pattern
            }
        }
        return null;
    }
}
