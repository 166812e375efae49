/*
 * Maps date format patterns to parsers that turn text into a long result. A static table is seeded
 * with the parsers from DateParserFactory and then extended through register with the patterns
 * below. createParser looks a pattern up in that table first; failing that, it builds a week-based
 * parser bound to this instance's first day of week. The table is filled once when the class loads
 * and is only read afterwards, so every instance shares it while the week rule stays per instance.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools;

import com.lorbenex.polars.formula.compiler.expression.function.tools.DateParserContext;
import com.lorbenex.polars.formula.compiler.expression.function.tools.DateParserFactory;

import java.time.DayOfWeek;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiDateParserFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(HiDateParserFactory.class);

    /**
     * Stores suppliers rather than parsers; for each pattern registered here, get() builds a new
     * anonymous parser, so each createParser call gets its own object.
     */
    private static final Map<String, Supplier<DateParserContext.AbstractDateParser>> parsers = new HashMap<>();

    /**
     * A pattern already present, whether from DateParserFactory or an earlier register, is
     * replaced after a warning is logged, so the last registration wins.
     */
    private static void register(String format, Supplier<DateParserContext.AbstractDateParser> parserSupplier){
        if(parsers.containsKey(format)){
            LOGGER.warn("duplicated format:" + format);
        }
        parsers.put(format, parserSupplier);
    }

    static {

        // Loaded before the local registrations, so a pattern defined both there and here ends up
        // with the parser from this class.
        parsers.putAll(DateParserFactory.getAllParsers());


        // In this twelve-hour pattern, the two letters read right after the minutes, with no space
        // between, must be am or pm in any letter case.
        register("yyyy/MM/dd hh:mma", () -> new DateParserContext.AbstractDateParser() {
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
                int minute = readInt(1, 2);
                String time = readLetter(2);
                readEOF();
                // Converts to a 24-hour value before build: 9pm becomes 21, 12pm stays 12, 12am
                // becomes 0, and 1am to 11am keep their number. An hour outside 1 to 12 sets the
                // error and returns -1 instead of building.
                if (StringUtils.equalsIgnoreCase(time, "pm")) {
                    if (hour < 1 || hour > 12) {
                        setError();
                        return -1;
                    } else if (hour != 12) {
                        hour += 12;
                    }
                } else if (StringUtils.equalsIgnoreCase(time, "am")) {
                    if (hour < 1 || hour > 12) {
                        setError();
                        return -1;
                    } else if (hour == 12) {
                        hour = 0;
                    }
                } else {
                    // Any other two letters are rejected the same way as an hour out of range.
                    setError();
                    return -1;
                }
                // Seconds are fixed at 0 because the pattern has none.
                return build(year, month, day, hour, minute, 0);
            }
        });

        // Twenty-four-hour counterpart of the pattern above: the hour goes to build unchanged,
        // with no am/pm check, and seconds are set to 0.
        register("yyyy/MM/dd HH:mm", () -> new DateParserContext.AbstractDateParser() {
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
                int minute = readInt(1, 2);
                readEOF();
                return build(year, month, day, hour, minute, 0);
            }
        });

        // The day-first and month-first patterns differ only in the order of the reads; the values
        // always reach build in year, month, day order.
        register("dd/MM/yyyy", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int day = readInt(1, 2);
                read('/');
                int month = readInt(1, 2);
                read('/');
                int year = readInt(4);
                readEOF();
                return build(year, month, day);
            }
        });

        register("dd-MM-yyyy", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int day = readInt(1, 2);
                read('-');
                int month = readInt(1, 2);
                read('-');
                int year = readInt(4);
                readEOF();
                return build(year, month, day);
            }
        });

        // Uses the same separator as dd-MM-yyyy but takes the first number as the month, so the
        // two patterns give different results for the same text when both numbers are 12 or less.
        register("MM-dd-yyyy", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int month = readInt(1, 2);
                read('-');
                int day = readInt(1, 2);
                read('-');
                int year = readInt(4);
                readEOF();
                return build(year, month, day);
            }
        });

        // Month-level patterns carry no day, so build receives day 1 and the result is the first
        // of that month; the literal characters '年' and '月' must follow the year and the month.
        register("yyyy年MM月", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int year = readInt(4);
                read('年');
                int month = readInt(1, 2);
                read('月');
                readEOF();
                return build(year, month, 1);
            }
        });

        // The same first-of-month rule applies here; yyyy-MM, MM/yyyy and MM-yyyy below vary only
        // in separator and in the order of year and month.
        register("yyyy/MM", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int year = readInt(4);
                read('/');
                int month = readInt(1, 2);
                readEOF();
                return build(year, month, 1);
            }
        });

        register("yyyy-MM", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int year = readInt(4);
                read('-');
                int month = readInt(1, 2);
                readEOF();
                return build(year, month, 1);
            }
        });

        register("MM/yyyy", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int month = readInt(1, 2);
                read('/');
                int year = readInt(4);
                readEOF();
                return build(year, month, 1);
            }
        });

        register("MM-yyyy", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int month = readInt(1, 2);
                read('-');
                int year = readInt(4);
                readEOF();
                return build(year, month, 1);
            }
        });

        // Quarter patterns pass the year and the quarter number, as read, to buildByQuarter, which
        // produces the result.
        register("yyyy年qq季度", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int year = readInt(4);
                read('年');
                int quarter = readInt(1, 2);
                // The two-character suffix is matched with the String overload of read rather than
                // the char one.
                read("季度");
                readEOF();
                return buildByQuarter(year, quarter);
            }
        });

        register("yyyy/qq", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int year = readInt(4);
                read('/');
                int quarter = readInt(1, 2);
                readEOF();
                return buildByQuarter(year, quarter);
            }
        });

        register("yyyy-qq", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int year = readInt(4);
                read('-');
                int quarter = readInt(1, 2);
                readEOF();
                return buildByQuarter(year, quarter);
            }
        });

        register("qq/yyyy", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int quarter = readInt(1, 2);
                read('/');
                int year = readInt(4);
                readEOF();
                return buildByQuarter(year, quarter);
            }
        });

        register("qq-yyyy", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int quarter = readInt(1, 2);
                read('-');
                int year = readInt(4);
                readEOF();
                return buildByQuarter(year, quarter);
            }
        });

        // Year-only patterns resolve to month 1, day 1 of that year.
        register("yyyy年", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int year = readInt(4);
                read('年');
                readEOF();
                return build(year, 1, 1);
            }
        });

        register("yyyy", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int year = readInt(4);
                readEOF();
                return build(year, 1, 1);
            }
        });

    }

    /**
     * Start of the week used by the week-number patterns in createParser. It is the only
     * per-instance state, which is why those patterns live in the switch rather than in the static
     * table.
     */
    private final DayOfWeek firstDayOfWeek;

    public HiDateParserFactory(DayOfWeek firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * Defaults the week start to Monday.
     */
    public HiDateParserFactory() {
        this(DayOfWeek.MONDAY);
    }

    /**
     * Returns a parser for the pattern, or null when the pattern is neither in the static table
     * nor one of the week cases below. The table is checked first, so a table entry with the same
     * text as a case below would take precedence. A null pattern passes the map lookup and then
     * throws NullPointerException at the switch.
     */
    public DateParserContext.AbstractDateParser createParser(String pattern) {
        Supplier<DateParserContext.AbstractDateParser> supplier = parsers.get(pattern);
        if (supplier != null) {
            return supplier.get();
        }
        switch (pattern) {
            case "yyyy年ww周":
                // Week parsers capture firstDayOfWeek from this factory, so the same text can give
                // different results from factories built with different week starts.
                return new DateParserContext.AbstractDateParser() {
                    @Override
                    public long parse() {
                        int year = readInt(4);
                        read('年');
                        int week = readInt(1, 2);
                        read('周');
                        readEOF();
                        return buildByYearWeek(year, week, firstDayOfWeek);
                    }
                };
            case "yyyy/ww":
                return new DateParserContext.AbstractDateParser() {
                    @Override
                    public long parse() {
                        int year = readInt(4);
                        read('/');
                        int week = readInt(1, 2);
                        readEOF();
                        return buildByYearWeek(year, week, firstDayOfWeek);
                    }
                };
            case "yyyy-ww":
                return new DateParserContext.AbstractDateParser() {
                    @Override
                    public long parse() {
                        int year = readInt(4);
                        read('-');
                        int week = readInt(1, 2);
                        readEOF();
                        return buildByYearWeek(year, week, firstDayOfWeek);
                    }
                };
            case "ww/yyyy":
                return new DateParserContext.AbstractDateParser() {
                    @Override
                    public long parse() {
                        int week = readInt(1, 2);
                        read('/');
                        int year = readInt(4);
                        readEOF();
                        return buildByYearWeek(year, week, firstDayOfWeek);
                    }
                };
            case "ww-yyyy":
                return new DateParserContext.AbstractDateParser() {
                    @Override
                    public long parse() {
                        int week = readInt(1, 2);
                        read('-');
                        int year = readInt(4);
                        readEOF();
                        return buildByYearWeek(year, week, firstDayOfWeek);
                    }
                };
            // The two month/day pairs in parentheses are consumed but their values are discarded;
            // only the year and the week reach buildByYearWeek.
            case "yyyy-ww (MM/dd-MM/dd)":
                return new DateParserContext.AbstractDateParser() {
                    @Override
                    public long parse() {
                        int year = readInt(4);
                        read('-');
                        int week = readInt(1, 2);
                        read(" (");
                        readInt(1, 2);
                        read('/');
                        readInt(1, 2);
                        read('-');
                        readInt(1, 2);
                        read('/');
                        readInt(1, 2);
                        read(')');
                        readEOF();
                        return buildByYearWeek(year, week, firstDayOfWeek);
                    }
                };
            // An unknown pattern yields null rather than an exception, so callers must check the
            // result.
            default:
                return null;
        }
    }

}
