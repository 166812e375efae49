/*
 * Turns date text into epoch milliseconds by trying regex-and-formatter pairs kept in a shared,
 * insertion-ordered map. The static block fills that map from two parallel arrays, and register
 * and replace can extend it. Both public parse methods trim the input and reject blank text, or
 * text whose first character is neither a digit nor listed in UK_FORMAT. They then try the
 * operator that last matched on the same thread before scanning the map, where the first accepting
 * entry wins and becomes the thread's cached operator. Failures are logged at debug level and
 * returned as null, not thrown. MS_OPERATOR handles plain integer text apart from the map.
 */
package com.lorbenex.polars.formula.compiler.expression.function.tools;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateFormatOperatorFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(DateFormatOperatorFactory.class);
    /**
     * Iteration order is registration order, which decides the winner when several patterns accept
     * the same text; only putFormat writes to it.
     */
    public static final Map<String, DateFormatOperator> MAP = new LinkedHashMap();
    /**
     * Characters other than digits that may start a parseable string; isUKFormat checks them
     * before any pattern is tried.
     */
    private static final char[] UK_FORMAT = new char[]{77, 84, 87, 70, 83};
    private static final String MS_FORMAT = "^-?\\d+$";
    /**
     * Per-thread shortcut holding the map operator that last accepted input on this thread, so a
     * run of text in one format skips the map scan.
     */
    protected static final ThreadLocal<DateFormatOperator> CURRENT_OPERATOR = new ThreadLocal();
    /**
     * Handles optionally signed integer text; it is not in MAP, so only transDateMSFormatFirst,
     * getFormatterByText and DateParserContext reach it.
     */
    public static final DateFormatOperator MS_OPERATOR = new DateFormatOperator() {
        public String getRegex() {
            return "^-?\\d+$";
        }

        public boolean accept(String str) {
            return str.matches("^-?\\d+$");
        }

        // Values in (0, 1000000] are shifted by 25569 and scaled by 86,400,000, so 45000 gives
        // 19431 × 86,400,000 = 1,678,838,400,000; zero, negatives and larger values come back
        // unchanged.
        public Long transDate(String str) {
            long res;
            try {
                res = Long.parseLong(str);
            } catch (NumberFormatException e) {
                try {
                    // Text too long for a long is retried without its last three characters, so a
                    // 20-digit string is parsed from its first 17.
                    if (str.length() > 3) {
                        res = Long.parseLong(str.substring(0, str.length() - 3));
                    } else {
                        // Three or fewer characters cannot be shortened, so the value is given up
                        // as null.
                        DateFormatOperatorFactory.LOGGER.debug(e.getMessage(), e);
                        return null;
                    }
                } catch (NumberFormatException e1) {
                    DateFormatOperatorFactory.LOGGER.debug(e.getMessage(), e);
                    return null;
                }
            }

            // small positive values are treated as serial day numbers counted from 1899-12-30
            return (res <= 1000000L && res > 0L ? (res - 25569L) * 1000L * 24L * 60L * 60L : res);
        }

        // Plain integers have no formatter, so callers asking for one get null.
        public DateTimeFormatter getFormatter() {
            return null;
        }
    };
    /**
     * Entry i is parsed with FORMAT_ARRAY[i], so both arrays must stay the same length and in
     * step; their order becomes MAP's search order.
     */
    private static final String[] REGEX_ARRAY = new String[]{" *\\d{4}/ *\\d{1,2}/ *\\d{1,2} +\\d{1,2}: *\\d{1,2}: *\\d{1,2} *", " *\\d{4}- *\\d{1,2}- *\\d{1,2} +\\d{1,2}: *\\d{1,2}: *\\d{1,2} *", " *\\d{4}- *\\d{1,2}- *\\d{1,2} +\\d{1,2}: *\\d{1,2} *", " *\\d{4}/ *\\d{1,2}/ *\\d{1,2} +\\d{1,2}: *\\d{1,2} *", "... ... .. ..:..:.. ... ....", " *\\d{4}\\. *\\d{1,2}\\. *\\d{1,2}\\. *\\d{1,2}\\. *\\d{1,2}\\. *\\d{1,2}\\. *\\d{1,3} *", " *\\d{4}/ *\\d{1,2}/ *\\d{1,2} *", " *\\d{4}- *\\d{1,2}- *\\d{1,2} *", "\\d{1,2}/\\d{1,2}/\\d{4}", " *\\d{4}- *\\d{1,2}- *\\d{1,2} +\\d{1,2}: *\\d{1,2}: *\\d{1,2}.*\\d{1,3}", "..:..:..", " *\\d{4}- *\\d{1,2}- *\\d{1,2}T\\d{1,2}: *\\d{1,2}: *\\d{1,2} *\\.\\d{3}\\+\\d{4}", " *\\d{4}- *\\d{1,2}- *\\d{1,2}T\\d{1,2}: *\\d{1,2}: *\\d{1,2} *\\.\\d{3}Z", " *\\d{4}- *\\d{1,2}- *\\d{1,2}T\\d{1,2}: *\\d{1,2}: *\\d{1,2} *\\.\\d{3}z", " *\\d{4}年 *\\d{1,2}月 *\\d{1,2}日", " *\\d{4} *\\d{1,2} *\\d{1,2}"};
    private static final DateTimeFormatter[] FORMAT_ARRAY = new DateTimeFormatter[]{DateTimeFormat.forPattern("yyyy/MM/dd HH:mm:ss"), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"), DateTimeFormat.forPattern("yyyy/MM/dd HH:mm"), DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss zzz yyyy").withLocale(Locale.ENGLISH), DateTimeFormat.forPattern("yyyy.MM.dd.HH.mm.ss.SSS"), DateTimeFormat.forPattern("yyyy/MM/dd"), DateTimeFormat.forPattern("yyyy-MM-dd"), DateTimeFormat.forPattern("MM/dd/yyyy"), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS"), DateTimeFormat.forPattern("HH:mm:ss"), DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC(), DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'z'").withZone(DateTimeZone.forID("Etc/GMT+8")), DateTimeFormat.forPattern("yyyy年MM月dd日"), DateTimeFormat.forPattern("yyyyMMdd")};

    public DateFormatOperatorFactory() {
    }

    /**
     * Adds a format only when its regex is not yet a key, so the first registration wins and later
     * ones with the same regex are ignored; the key is checked again under the class lock before
     * putFormat.
     */
    public static void register(String regex, DateTimeFormatter format) {
        if (!MAP.containsKey(regex)) {
            synchronized (DateFormatOperatorFactory.class) {
                if (!MAP.containsKey(regex)) {
                    putFormat(regex, format);
                }
            }
        }

    }

    /**
     * Swaps the formatter of an already registered regex and ignores unknown ones; a LinkedHashMap
     * keeps an existing key's position, so search order is unchanged.
     */
    public static synchronized void replace(String regex, DateTimeFormatter format) {
        if (MAP.containsKey(regex)) {
            putFormat(regex, format);
        }

    }

    /**
     * Has no plain-integer shortcut: integer text succeeds only if a registered pattern accepts
     * it, such as the compact one taking 6 to 8 digits, otherwise null.
     */
    public static Long transDateMSFormatLast(String src) {
        if (null == src) {
            return null;
        } else {
            src = src.trim();
            if (isBlank(src)) {
                return null;
            } else {
                char first = src.charAt(0);
                // Text starting with anything else, including a leading minus sign, is refused
                // before any pattern runs.
                if (!Character.isDigit(first) && !isUKFormat(first)) {
                    return null;
                } else {
                    try {
                        DateFormatOperator operator = CURRENT_OPERATOR.get();
                        // If the cached operator throws, transCached yields null and the full scan
                        // runs instead.
                        Long cached = operator != null && operator.accept(src) ? transCached(operator, src) : null;
                        if (cached != null) {
                            return cached;
                        } else {
                            Iterator<Map.Entry<String, DateFormatOperator>> iterator = MAP.entrySet().iterator();

                            Map.Entry<String, DateFormatOperator> entry;
                            // The first accepting entry in registration order wins; if none
                            // accepts, the result is null.
                            do {
                                if (!iterator.hasNext()) {
                                    return null;
                                }

                                entry = iterator.next();
                            } while(!entry.getValue().accept(src));

                            // The operator is cached before parsing, so it stays cached for this
                            // thread even when transDate throws below.
                            CURRENT_OPERATOR.set(entry.getValue());
                            return entry.getValue().transDate(src);
                        }
                    } catch (Exception e) {
                        LOGGER.debug(e.getMessage(), e);
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Like transDateMSFormatLast, except that when the cached operator fails, optionally signed
     * integer text goes to MS_OPERATOR before the map scan, and MS_OPERATOR is never cached.
     */
    public static Long transDateMSFormatFirst(String src) {
        if (null == src) {
            return null;
        } else {
            src = src.trim();
            if (isBlank(src)) {
                return null;
            } else {
                char first = src.charAt(0);
                if (!Character.isDigit(first) && !isUKFormat(first)) {
                    return null;
                } else {
                    try {
                        DateFormatOperator operator = CURRENT_OPERATOR.get();
                        // Because the cached operator runs before the integer check, an 8-digit
                        // string goes to a cached compact-date operator rather than to
                        // MS_OPERATOR.
                        Long cached = operator != null && operator.accept(src) ? transCached(operator, src) : null;
                        if (cached != null) {
                            return cached;
                        } else if (src.matches("^-?\\d+$")) {
                            // A null from MS_OPERATOR for an over-long number is returned as is,
                            // without scanning the map.
                            return MS_OPERATOR.transDate(src);
                        } else {
                            Iterator<Map.Entry<String, DateFormatOperator>> iterator = MAP.entrySet().iterator();

                            Map.Entry<String, DateFormatOperator> entry;
                            do {
                                if (!iterator.hasNext()) {
                                    return null;
                                }

                                entry = iterator.next();
                            } while(!entry.getValue().accept(src));

                            CURRENT_OPERATOR.set(entry.getValue());
                            return entry.getValue().transDate(src);
                        }
                    } catch (Exception e) {
                        LOGGER.debug(e.getMessage(), e);
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Uses the same search order as the parsers but skips trimming, the first-character check and
     * the thread cache; integer text and unmatched text both give null.
     */
    public static DateTimeFormatter getFormatterByText(String src) {
        if (null == src) {
            return null;
        } else if (src.matches("^-?\\d+$")) {
            return MS_OPERATOR.getFormatter();
        } else {
            Iterator<Map.Entry<String, DateFormatOperator>> iterator = MAP.entrySet().iterator();

            Map.Entry<String, DateFormatOperator> entry;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                entry = iterator.next();
            } while(!entry.getValue().accept(src));

            return entry.getValue().getFormatter();
        }
    }

    /**
     * Wraps a regex and a formatter into an operator whose pattern is compiled once here; accept
     * needs the whole string to match.
     */
    private static void putFormat(String regex, DateTimeFormatter format) {
        MAP.put(regex, new DateFormatOperator() {
            private final DateTimeFormatter formatter = format;
            private final String reg = regex;
            private final Pattern pattern = Pattern.compile(regex);

            public String getRegex() {
                return this.reg;
            }

            public boolean accept(String str) {
                return this.pattern.matcher(str).matches();
            }

            public Long transDate(String str) {
                // Parses to a Joda LocalDateTime and converts it with toDate in the JVM default
                // time zone; a mismatch throws and is caught by the parse methods.
                return this.formatter.parseLocalDateTime(str).toDate().getTime();
            }

            public DateTimeFormatter getFormatter() {
                return this.formatter;
            }
        });
    }

    static {
        // Must stay below the declarations of MAP and both arrays, since static initialisation
        // runs in textual order and register needs them filled.
        int len = REGEX_ARRAY.length;

        for(int i = 0; i < len; ++i) {
            register(REGEX_ARRAY[i], FORMAT_ARRAY[i]);
        }

    }

    /**
     * Turns any exception from the cached operator into null so the caller falls back to the full
     * map scan.
     */
    private static Long transCached(DateFormatOperator operator, String src) {
        try {
            return operator.transDate(src);
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
            return null;
        }
    }

    /**
     * True when ch is one of the five UK_FORMAT characters, found by a linear scan.
     */
    public static boolean isUKFormat(char ch) {
        char[] formats = UK_FORMAT;
        int length = formats.length;

        for(int i = 0; i < length; ++i) {
            char value = formats[i];
            if (ch == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * True for an empty string or one made only of whitespace; str must not be null, and callers
     * pass text they have already trimmed.
     */
    public static boolean isBlank(String str) {
        if (str.length() == 0) {
            return true;
        } else {
            int size = str.length();

            for(int i = 0; i < size; ++i) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }

            return true;
        }
    }
}
