/*
 * Static helpers that format epoch milliseconds as date text and hand text-to-date parsing to
 * DateFormatOperatorFactory.
 */
package com.lorbenex.polars.formula.compiler.expression.function.tools;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateFormatUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(DateFormatUtils.class);
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DateFormatUtils() {
    }

    /**
     * Synchronized because the shared SimpleDateFormat is not thread-safe; a midnight result loses
     * its last nine characters, " 00:00:00", leaving yyyy-MM-dd.
     */
    public static synchronized String timeType2String(long o) {
        String ret = simpleDateFormat.format(new Date(o));
        if (ret.endsWith("00:00:00")) {
            ret = ret.substring(0, ret.length() - 9);
        }

        return ret;
    }

    @UsedByGeneratedCode
    public static Long string2Date(String str) {
        return DateFormatOperatorFactory.transDateMSFormatLast(str);
    }

    /**
     * Uses the factory variant that lets integer text reach MS_OPERATOR.
     */
    public static Long string2DateInTODATE(String str) {
        return DateFormatOperatorFactory.transDateMSFormatFirst(str);
    }
}
