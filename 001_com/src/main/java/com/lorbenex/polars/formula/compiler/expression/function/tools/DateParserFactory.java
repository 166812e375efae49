/*
 * Maps a fixed set of date-format strings to suppliers of hand-written parsers, all filled in by
 * the static block when the class loads. Each parser is an AbstractDateParser subclass. Its
 * parse() reads the fields in the order the format lays them out, matches the separators between
 * them, calls readEOF after the last field, and passes the numbers to build in year, month, day
 * order. register stores a ParserInfo holding the supplier and the format compiled as a regex,
 * keyed by the format text itself. getParser looks a format up by that exact text, and
 * getAllParsers rebuilds a format-to-supplier view from the stored entries.
 */
package com.lorbenex.polars.formula.compiler.expression.function.tools;

import com.lorbenex.polars.formula.compiler.expression.function.tools.DateParserContext.AbstractDateParser;
import com.lorbenex.polars.formula.compiler.expression.function.tools.DateParserContext.ParserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按日期格式注册并提供对应的解析器，目前只支持下面已注册的固定格式
 */
public class DateParserFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(DateParserFactory.class);

    /**
     * Keyed by the exact format string given to register, so a later registration under the same
     * text replaces the earlier entry.
     */
    private static final Map<String, ParserInfo> parsers = new HashMap<>();

    static {
        // Example: for "2024-03-05" the fields come out as year 2024, month 3 and day 5, and build
        // receives them in that order.
        register("yyyy-MM-dd", () -> {
            return new AbstractDateParser() {
                @Override
                public long parse() {
                    int year = readInt(4);
                    read("-");
                    int month = readInt(1, 2);
                    read("-");
                    int day = readInt(1, 2);
                    readEOF();
                    return build(year, month, day);
                }
            };
        });

        // Same layout as the dash format above, except that the separator reads expect '/'.
        register("yyyy/MM/dd", () -> {
            return new AbstractDateParser() {
                @Override
                public long parse() {
                    int year = readInt(4);
                    read("/");
                    int month = readInt(1, 2);
                    read("/");
                    int day = readInt(1, 2);
                    readEOF();
                    return build(year, month, day);
                }
            };
        });

        // The separators here are the characters 年 and 月, and a 日 must follow the day before
        // readEOF is reached.
        register("yyyy年MM月dd日", () -> {
            return new AbstractDateParser() {
                @Override
                public long parse() {
                    int year = readInt(4);
                    read('年');
                    int month = readInt(1, 2);
                    read('月');
                    int day = readInt(1, 2);
                    read('日');
                    readEOF();
                    return build(year, month, day);
                }
            };
        });

        register("MM/dd/yyyy", () -> {
            return new AbstractDateParser() {
                @Override
                public long parse() {
                    // Month and day come before the year in the text, but build still receives
                    // them as year, month, day.
                    int month = readInt(1, 2);
                    read("/");
                    int day = readInt(1, 2);
                    read("/");
                    int year = readInt(4);

                    readEOF();
                    return build(year, month, day);
                }
            };
        });

        // No read calls sit between the fields, so the year, month and day digits are taken back
        // to back from the text.
        register("yyyyMMdd", () -> {
            return new AbstractDateParser() {

                @Override
                public long parse() {
                    int year = readInt(4);
                    int month = readInt(1, 2);
                    int day = readInt(1, 2);

                    readEOF();
                    return build(year, month, day);
                }
            };
        });

        register("yyyy-MM-dd HH", () -> {
            return new AbstractDateParser() {
                @Override
                public long parse() {
                    int year = readInt(4);
                    read('-');
                    int month = readInt(1, 2);
                    read('-');
                    int day = readInt(1, 2);
                    read(' ');
                    int hour = readInt(1, 2);

                    readEOF();
                    // Only the hour is present, so minutes and seconds go to build as 0; for
                    // example, "2024-03-05 14" gives 14:00:00 on that day.
                    return build(year, month, day, hour, 0, 0);
                }
            };
        });
        // The date part has no separators, as in yyyyMMdd, while the time part after the single
        // space is colon-separated.
        register("yyyyMMdd HH:mm:ss", () -> {
            return new AbstractDateParser() {


                @Override
                public long parse() {
                    int year = readInt(4);
                    int month = readInt(1, 2);
                    int day = readInt(1, 2);
                    read(' ');
                    int hour = readInt(1, 2);
                    read(':');
                    int min = readInt(1, 2);
                    read(':');
                    int sec = readInt(1, 2);

                    readEOF();
                    return build(year, month, day, hour, min, sec);
                }
            };
        });

        register("yyyyMMdd HH:mm", () -> {
            return new AbstractDateParser() {

                @Override
                public long parse() {
                    int year = readInt(4);
                    int month = readInt(1, 2);
                    int day = readInt(1, 2);
                    read(' ');
                    int hour = readInt(1, 2);
                    read(':');
                    int min = readInt(1, 2);

                    readEOF();
                    // Seconds are fixed at 0 because this layout stops at minutes.
                    return build(year, month, day, hour, min, 0);
                }
            };
        });


        // Month-first date as in MM/dd/yyyy, followed by a space and a colon-separated time; the
        // order is still reshuffled to year, month, day for build.
        register("MM/dd/yyyy HH:mm:ss", () -> {
            return new AbstractDateParser() {

                @Override
                public long parse() {
                    int month = readInt(1, 2);
                    read("/");
                    int day = readInt(1, 2);
                    read("/");
                    int year = readInt(4);
                    read(' ');
                    int h = readInt(1, 2);
                    read(':');
                    int m = readInt(1, 2);
                    read(':');
                    int s = readInt(1, 2);

                    readEOF();
                    return build(year, month, day, h, m, s);
                }
            };
        });
        register("yyyy/MM/dd HH:mm:ss", () -> {
            return new AbstractDateParser() {
                @Override
                public long parse() {
                    int year = readInt(4);
                    read('/');
                    int month = readInt(1, 2);
                    read('/');
                    int day = readInt(1, 2);
                    read(' ');
                    int hour = readInt(1, 2);
                    read(':');
                    int min = readInt(1, 2);
                    read(':');
                    int sec = readInt(1, 2);
                    readEOF();
                    return build(year, month, day, hour, min, sec);
                }
            };
        });
        register("yyyy-MM-dd HH:mm:ss", () -> {
            return new AbstractDateParser() {
                @Override
                public long parse() {
                    int year = readInt(4);
                    read('-');
                    int month = readInt(1, 2);
                    read('-');
                    int day = readInt(1, 2);
                    read(' ');
                    int hour = readInt(1, 2);
                    read(':');
                    int min = readInt(1, 2);
                    read(':');
                    int sec = readInt(1, 2);
                    readEOF();
                    return build(year, month, day, hour, min, sec);
                }
            };
        });
        // The fraction after '.' is read with readInt(1, 3) and passed as the millisecond to the
        // seven-argument build; for example, "2024-03-05 14:30:15.250" supplies 250.
        register("yyyy-MM-dd HH:mm:ss.xxx", () -> {
            return new AbstractDateParser() {
                @Override
                public long parse() {
                    int year = readInt(4);
                    read('-');
                    int month = readInt(1, 2);
                    read('-');
                    int day = readInt(1, 2);
                    read(' ');
                    int hour = readInt(1, 2);
                    read(':');
                    int min = readInt(1, 2);
                    read(':');
                    int sec = readInt(1, 2);
                    read('.');
                    int millisecond = readInt(1, 3);
                    readEOF();
                    return build(year, month, day, hour, min, sec, millisecond);
                }
            };
        });
        // This layout has no day, so build receives day 1 and "2024-03" resolves to the first of
        // that month.
        register("yyyy-MM", () -> {
            return new AbstractDateParser() {
                @Override
                public long parse() {
                    int year = readInt(4);
                    read('-');
                    int month = readInt(1, 2);
                    readEOF();
                    return build(year, month, 1);
                }
            };
        });
    }

    /**
     * The format text is compiled as a regular expression before anything is stored, so text that
     * is not valid regex syntax makes Pattern.compile throw PatternSyntaxException and leaves the
     * map unchanged. The map key is the uncompiled text, not the Pattern.
     */
    public static void register(String regex, Supplier<DateParserContext.AbstractDateParser> supplier) {
        Pattern pattern = Pattern.compile(regex);
        ParserInfo info = new ParserInfo(supplier, pattern);
        if (parsers.containsKey(regex)) {
            // 重复注册只警告，新的解析器覆盖旧的
            LOGGER.warn("duplicated key:" + regex);
        }
        parsers.put(regex, info);
    }

    /**
     * Lookup is by exact string equality, and an unregistered format returns null rather than
     * throwing. Each call invokes the supplier, so with the lambdas registered above every caller
     * gets its own new parser instance.
     */
    public static DateParserContext.AbstractDateParser getParser(String format) {
        ParserInfo parserInfo = parsers.get(format);
        return parserInfo == null ? null : parserInfo.supplier.get();
    }

    // 获得所有已注册的解析器
    public static Map<String, Supplier<AbstractDateParser>> getAllParsers() {
        // pattern.pattern() returns the text that was compiled, which is the same string used as
        // the map key, so the keys are distinct and toMap never meets a duplicate. The result is a
        // new map, and changing it does not change the registry.
        return parsers.values().stream().collect(Collectors.toMap(e -> e.pattern.pattern(), e -> e.supplier));
    }


    /**
     * Returns the registry map itself, not a copy, so changes made through it are seen by
     * getParser and getAllParsers.
     */
    static Map<String, ParserInfo> parserInfoMap() {
        return parsers;
    }
}
