/*
 * String and object conversions that ConditionType.convertType uses for timestamp and double
 * values.
 */
package com.lorbenex.spider.condition;

import com.solberix.constant.Type;
import com.solberix.exception.DSUnknownTypeException;
import com.solberix.utils.CastUtils;
import com.solberix.utils.StringUtils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConvertTypeUtils {
    public ConvertTypeUtils() {
    }

    /**
     * 21 and 23 are the lengths of a seconds-precision timestamp plus a dot and one or three
     * fraction digits.
     */
    public static final int timeStampWithMinNanoLen = 21;
    public static final int timeStampWithMaxNanoLen = 23;

    /**
     * Returns null for an empty string and wraps a ParseException in DSUnknownTypeException.
     */
    private static Timestamp toTimestampWithNano(String o) {
        Date date;
        try {
            if (StringUtils.isEmpty(o)) {
                return null;
            }
            date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")).parse(o);
        } catch (ParseException e) {
            throw new DSUnknownTypeException("to: sql.Timestamp from: " + o.getClass());
        }

        return new Timestamp(date.getTime());
    }

    /**
     * The string must not be null. A 21-character value gets two zeros appended to reach 23; a
     * 25-character value is cut to 23 and, as 23 minus 25 is negative, gets no zeros; anything
     * shorter than 21 goes to CastUtils.toTimestamp.
     */
    public static Timestamp toFormatTimeStamp(String o) {
        int timestampLength = o.length();
        if (timestampLength >= timeStampWithMinNanoLen) {
            // pad the fractional part with zeros up to three digits
            StringBuilder sb = new StringBuilder(o);
            // SSS takes at most three fraction digits; further sub-millisecond digits are dropped
            if (timestampLength > timeStampWithMaxNanoLen) {
                sb.setLength(timeStampWithMaxNanoLen);
            }
            for (int i = 0; i < timeStampWithMaxNanoLen - timestampLength; i++) {
                sb.append(0);
            }
            return toTimestampWithNano(sb.toString());
        }
        return CastUtils.toTimestamp(o);
    }

    /**
     * Empty input maps to the negative of Double.MAX_VALUE, INFINITY and -INFINITY match in any
     * case, and other text is trimmed and parsed.
     */
    public static double toDouble(String o) {
        if (StringUtils.isEmpty(o)) {
            return -1.7976931348623157E308D;
        }

        if ("INFINITY".equals(o.toUpperCase())) {
            return Double.POSITIVE_INFINITY;
        }
        if ("-INFINITY".equals(o.toUpperCase())) {
            return Double.NEGATIVE_INFINITY;
        }

        return Double.parseDouble(o.trim());
    }

    public static double toDouble(Object o) {
        Type type = Type.fromClass(o.getClass());
        return CastUtils.toDouble(o, type);
    }
}
