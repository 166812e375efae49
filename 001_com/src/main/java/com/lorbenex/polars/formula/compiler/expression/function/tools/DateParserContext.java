/*
 * Parses date text to long timestamps on a single thread, returning -1 on failure. parse first
 * reuses the hand-written parser that last succeeded. Otherwise each supplier in
 * DateParserFactory.parserInfoMap gives a fresh parser, and the first one that reads the text
 * without error is kept. When none does, parse falls back to parseOld, the regex-and-formatter
 * path of DateFormatOperatorFactory with its own per-instance operator cache. AbstractDateParser
 * gives subclasses a character cursor with a sticky error flag: read helpers move through the text
 * and set the error on a mismatch, and the build methods turn the fields into a timestamp.
 */
package com.lorbenex.polars.formula.compiler.expression.function.tools;

import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.formula.utils.WeekFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;

import java.time.DayOfWeek;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NotThreadSafe
public class DateParserContext {

    /**
     * Marks failure; the parse methods here return the literal -1.
     */
    public static final long NULL_RET = -1;
    private static final String MS_FORMAT = "^-?\\d+$";
    private static final Logger LOGGER = LoggerFactory.getLogger(DateParserContext.class);
    /**
     * Per-instance counterpart of the factory's thread-local cache: the map operator that last
     * accepted text in parseOld.
     */
    private DateFormatOperator CURRENT_OPERATOR = null;
    /**
     * The parser that last read text without error; it is cleared at the start of each parse and
     * restored only on success.
     */
    private AbstractDateParser previous = null;

    public DateParserContext() {
    }

    /**
     * Regex fallback that mirrors DateFormatOperatorFactory.transDateMSFormatFirst, but caches in
     * this instance and returns -1 instead of null.
     */
    public long parseOld(String src) {
        if (null == src) {
            return -1;
        } else {
            src = src.trim();
            if (DateFormatOperatorFactory.isBlank(src)) {
                return -1;
            } else {
                char first = src.charAt(0);
                if (!Character.isDigit(first) && !DateFormatOperatorFactory.isUKFormat(first)) {
                    return -1;
                } else {
                    try {
                        DateFormatOperator operator = this.CURRENT_OPERATOR;
                        if (operator != null && operator.accept(src)) {
                            // Unlike the factory, a cached operator that throws is not followed by
                            // a map scan; the exception reaches the catch and gives -1.
                            return operator.transDate(src);
                        } else if (src.matches("^-?\\d+$")) {
                            // A null from MS_OPERATOR fails when unboxed to long; the
                            // NullPointerException is caught below and becomes -1.
                            return DateFormatOperatorFactory.MS_OPERATOR.transDate(src);
                        } else {
                            Iterator<Map.Entry<String, DateFormatOperator>> iterator = DateFormatOperatorFactory.MAP.entrySet().iterator();

                            Map.Entry<String, DateFormatOperator> entry;
                            do {
                                if (!iterator.hasNext()) {
                                    return -1;
                                }

                                entry = iterator.next();
                            } while(!entry.getValue().accept(src));

                            this.CURRENT_OPERATOR = entry.getValue();
                            return entry.getValue().transDate(src);
                        }
                    } catch (Exception e) {
                        LOGGER.debug(e.getMessage(), e);
                        return -1;
                    }
                }
            }
        }
    }

    /**
     * Each candidate is a new instance from its supplier and parses the full text; the first
     * without an error is returned, in the map's iteration order.
     */
    private DateParserContext.AbstractDateParser findParser(CharSequence dateStr) {
        Iterator iterator = DateParserFactory.parserInfoMap().values().iterator();

        while(iterator.hasNext()) {
            ParserInfo p = (ParserInfo)iterator.next();
            DateParserContext.AbstractDateParser parser = p.supplier.get();
            parser.reset(dateStr);
            parser.parse();
            if (!parser.hasError) {
                return parser;
            }
        }

        return null;
    }

    /**
     * With no previous parser, findParser picks one, which is then reset, parsed again and kept in
     * previous on success; the next call tries that parser directly.
     */
    public long parse(UTF8String dateUTF8Str) {
        CharSequence dateStr = dateUTF8Str.toCharSequence();
        DateParserContext.AbstractDateParser current = this.previous;
        boolean usePrevious = true;
        // Cleared up front so a failing parser is not kept; the recursive retry below therefore
        // starts with previous null and cannot recurse again.
        this.previous = null;
        if (current == null) {
            usePrevious = false;
            current = this.findParser(dateStr);
            if (current == null) {
                return this.parseOld(dateStr.toString());
            }
        }

        // The parser from findParser has already parsed once, so reset rewinds its cursor and
        // error flag before the parse below.
        current.reset(dateStr);
        long ret = current.parse();
        if (!current.hasError) {
            this.previous = current;
            return ret;
        } else {
            // the cached parser failed; search again from scratch
            return usePrevious ? this.parse(dateUTF8Str) : this.parseOld(dateStr.toString());
        }
    }

    public long parse2Date(UTF8String dateUTFF8String) {
        long result = this.parse(dateUTFF8String);
        // Failures stay -1; every other result is passed to DateFunctionHelper.truncDay.
        return result == -1L ? result : DateFunctionHelper.truncDay(result);
    }

    /**
     * index points at the next character, c holds the last one read, and c of 0 means the end was
     * passed. Once hasError is set, index is pinned at the end, so later reads see 0 and the parse
     * fails.
     */
    public abstract static class AbstractDateParser {
        protected boolean hasError = false;
        protected char c;
        private int index = 0;
        protected CharSequence dateStr;
        private Pattern pattern;

        public AbstractDateParser() {
            this.index = 0;
            this.c = 0;
        }

        /**
         * Returns -1 for a month of 0 or above 12, or a day of 0 or above 31, without setting the
         * error flag.
         */
        protected long build(int year, int month, int day) {
            if (this.hasError) {
                return -1L;
            } else if (month <= 12 && month != 0) {
                if (day <= 31 && day != 0) {
                    return DateFunctionHelper.date(year, month, day);
                } else {
                    return -1L;
                }
            } else {
                return -1L;
            }
        }

        protected long build(int year, int month, int day, int hour, int minute, int second) {
            return this.build(year, month, day, hour, minute, second, 0);
        }

        /**
         * Checks the hour, minute and second ranges and sets the error on any failure, then adds
         * the time of day to the day value; for 01:02:03.004 the offset is (3 + 2·60 +
         * 1·3600)·1000 + 4 = 3,723,004.
         */
        protected long build(int year, int month, int day, int hour, int minute, int second, int millisecond) {
            long ret;
            if (hour >= 0 && hour < 24) {
                if (minute >= 0 && minute < 60) {
                    if (second >= 0 && second < 60) {
                        ret = this.build(year, month, day);
                        // A bad day or month from the three-argument build becomes a sticky error
                        // here.
                        if (ret == -1L) {
                            this.setError();
                            return -1L;
                        }
                        ret += (long)(second + minute * 60 + hour * 3600) * 1000L;
                        ret += (long)millisecond;
                        return this.hasError ? -1L : ret;
                    } else {
                        this.setError();
                        return -1L;
                    }
                } else {
                    this.setError();
                    return -1L;
                }
            } else {
                this.setError();
                return -1L;
            }
        }

        /**
         * The week must be 1 to 53; the day itself comes from WeekFunctionHelper.dateISOWeek.
         */
        protected long buildByYearWeek(int year, int week, DayOfWeek dayOfWeek) {
            if (week > 0 && week <= 53) {
                return this.hasError ? -1L : WeekFunctionHelper.dateISOWeek(year, week, dayOfWeek);
            } else {
                this.setError();
                return -1L;
            }
        }

        /**
         * Maps quarters 1 to 4 onto the first day of months 1, 4, 7 or 10; any other quarter sets
         * the error.
         */
        protected long buildByQuarter(int year, int quarter) {
            switch(quarter) {
                case 1:
                    return this.build(year, 1, 1);
                case 2:
                    return this.build(year, 4, 1);
                case 3:
                    return this.build(year, 7, 1);
                case 4:
                    return this.build(year, 10, 1);
                default:
                    this.setError();
                    return -1L;
            }
        }

        /**
         * Only the first call acts: it moves index to the end and clears c so every later read
         * yields 0.
         */
        protected final void setError() {
            if (!this.hasError) {
                this.hasError = true;
                this.index = this.dateStr.length();
                this.c = 0;
            }
        }

        /**
         * Steps back one so the character just read is read again; at the start of the text this
         * is an error.
         */
        protected final void previous() {
            if (this.index == 0) {
                this.setError();
            } else if (!this.hasError) {
                --this.index;
            }

        }

        /**
         * Reading at the end sets c to 0 and moves index one past the end, so previous can still
         * step back; reading beyond that sets the error.
         */
        protected final void next() {
            if (this.index == this.dateStr.length()) {
                this.c = 0;
                ++this.index;
            } else if (this.index > this.dateStr.length()) {
                this.setError();
            } else {
                this.c = this.dateStr.charAt(this.index);
                ++this.index;
            }

        }

        public abstract long parse();

        protected final Pattern getPattern() {
            return this.pattern;
        }

        /**
         * A pattern may be set only once per instance, and reset does not clear it.
         */
        protected final void setPattern(Pattern pattern) {
            Preconditions.checkState(this.pattern == null);
            this.pattern = pattern;
        }

        /**
         * Skips a run of spaces, possibly none, without updating c; only ' ' counts, not tabs.
         */
        protected final void skipSpaces() {
            while(this.index < this.dateStr.length() && this.dateStr.charAt(this.index) == ' ') {
                ++this.index;
            }

        }

        /**
         * Requires exactly one space at the cursor.
         */
        protected final void skipSpace() {
            this.read(' ');
        }

        /**
         * Succeeds only when the text has ended, since next yields 0 past the end.
         */
        protected final void readEOF() {
            this.next();
            if (this.c != 0) {
                this.setError();
            }

        }

        protected final int readInt(int max) {
            return this.readInt(max, max);
        }

        /**
         * Reads at least min and at most max digits, and a min of 0 is an error. readInt(1, 2) on
         * "5/" reads 5, meets '/', steps back so '/' is read next, and returns 5; readInt(4) on
         * "12/" meets '/' after two digits, sets the error and returns 0.
         */
        protected final int readInt(int min, int max) {
            if (min == 0) {
                this.setError();
                return 0;
            } else {
                int ret = 0;

                for(int i = 0; i < max; ++i) {
                    int digit = 0;
                    this.next();
                    if (this.c >= '0' && this.c <= '9') {
                        digit = this.c - 48;
                        ret = ret * 10 + digit;
                    } else {
                        if (i < min) {
                            this.setError();
                            return 0;
                        }

                        this.previous();
                        break;
                    }
                }

                return ret;
            }
        }

        protected final String readLetter(int max) {
            return this.readLetter(max, max);
        }

        /**
         * Same rules as readInt(min, max), but it collects characters that Character.isLetter
         * accepts.
         */
        protected final String readLetter(int min, int max) {
            if (min == 0) {
                this.setError();
                return "";
            } else {
                StringBuilder ret = new StringBuilder("");

                for(int i = 0; i < max; ++i) {
                    this.next();
                    if (Character.isLetter(this.c)) {
                        ret.append(this.c);
                    } else {
                        if (i < min) {
                            this.setError();
                            return "";
                        }

                        this.previous();
                        break;
                    }
                }

                return ret.toString();
            }
        }

        /**
         * Must run before each parse because parse reuses instances; it clears the cursor and the
         * error flag but not the pattern.
         */
        public final AbstractDateParser reset(CharSequence dateStr) {
            this.dateStr = dateStr;
            this.index = 0;
            this.hasError = false;
            this.c = 0;
            return this;
        }

        /**
         * Matches each character in turn and stops at the first mismatch, with the error set.
         */
        protected final void read(String s) {
            for(int i = 0; i < s.length(); ++i) {
                this.next();
                if (s.charAt(i) != this.c) {
                    this.setError();
                    break;
                }
            }

        }

        /**
         * Returns the next character, or 0 once the text has ended.
         */
        protected char readNext() {
            this.next();
            return this.c;
        }

        protected final void read(char ch) {
            this.next();
            if (ch != this.c) {
                this.setError();
            }

        }
    }

    /**
     * Pairs a factory for fresh parser instances with a pattern; findParser uses only the
     * supplier.
     */
    static class ParserInfo {
        final Supplier<AbstractDateParser> supplier;
        final Pattern pattern;

        public ParserInfo(Supplier<AbstractDateParser> supplier, Pattern pattern) {
            this.supplier = supplier;
            this.pattern = pattern;
        }
    }
}
