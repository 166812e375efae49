/*
 * Returns copies of date and number formats rebuilt for the locale from GeneralContext, through
 * one shared instance.
 */
package com.fr.base;

import com.fr.general.GeneralContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 把格式换成当前语言下的形式: 日期的月份、星期名称和数字的符号随语言变化
 */
public final class FormatRepository {

    private static final FormatRepository INSTANCE = new FormatRepository();

    public static FormatRepository getInstance() {
        return INSTANCE;
    }

    private FormatRepository() {
    }

    /**
     * @return 当前语言下同一模式的格式; 其他类型的格式原样返回
     */
    public Format getLocalFormat(Format format) {
        Locale locale = GeneralContext.getLocale();
        // Without a locale, the given format is returned as it is.
        if (locale == null) {
            return format;
        }
        if (format instanceof SimpleDateFormat) {
            SimpleDateFormat source = (SimpleDateFormat) format;
            // A new format is built from the same pattern, and the time zone and leniency are
            // copied, so only the locale-dependent names change.
            SimpleDateFormat local = new SimpleDateFormat(source.toPattern(), locale);
            local.setTimeZone(source.getTimeZone());
            local.setLenient(source.isLenient());
            return local;
        }
        if (format instanceof DecimalFormat) {
            // The clone keeps the pattern and settings. Only the symbols, such as the decimal and
            // grouping separators, follow the locale, and the caller's format is left unchanged.
            DecimalFormat local = (DecimalFormat) format.clone();
            local.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(locale));
            return local;
        }
        return format;
    }
}
