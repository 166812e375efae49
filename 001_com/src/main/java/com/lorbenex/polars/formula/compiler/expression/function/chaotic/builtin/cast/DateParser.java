/*
 * Turns date and time text in many layouts into epoch milliseconds, or null when no layout fits or
 * parsing fails. The layouts are a bare year, year-month, compact digits, and hyphen- or
 * slash-separated dates with the year or month first, each with an optional time and an optional
 * tail from the first '.'. parse trims the text and first retries the Pattern that last succeeded
 * on the calling thread, checked with Pattern.match and sameShape. Otherwise a StringDateValue
 * classifies the text by length and by the kind, count and position of its separators, and getDate
 * picks a Pattern by comparing pattern lengths with the text before the '.' and spot-checking
 * separator and space positions. Each Pattern parses through its own per-thread SimpleDateFormat,
 * and every success is stored as the calling thread's cached Pattern for the next call.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One instance serves all callers through getInstance. Its instance fields are a final
 * thread-local and a final flag, so threads share no mutable parse state apart from their own
 * thread-local slots and the per-thread formats inside Pattern.
 */
public class DateParser {

    private static final char SLASH = '/';

    private static final char HYPHEN = '-';

    private static final char SPACE = ' ';

    private static final char COLON = ':';

    private static final char SPOT = '.';

    /**
     * Char 160 is counted as a space mark during classification. It also replaces the ordinary
     * space in the OFFICESPACE patterns, so each of those has the same length as its plain-space
     * twin and is told apart only by this character.
     */
    private static final char OFFICE_SPACE = 160;

    /**
     * With a space present, at most two colons are allowed, enough for HH:mm:ss.
     */
    private static final int COLON_MARK_COUNT = 2;

    /**
     * A separated date part must have exactly two separators, as in "2020-02-10" or "02/10/2020";
     * any other nonzero count is rejected.
     */
    private static final int SEPARATE_MARK_COUNT = 2;

    /**
     * Exactly one space mark means the text carries a time part; two or more spaces do not count
     * as a time through this rule.
     */
    private static final int SPACE_MARK_COUNT = 1;

    /**
     * Evaluates to 8 ("yyyyMMdd"). Texts of 8 or more characters go through full classification;
     * texts of 5 to 7 take the year-month path and texts of exactly 4 take the year path.
     */
    private static final int MIN_LEN = Pattern.YYYY_MMDD.getPatternStr().length();

    private static final int MAX_LEN = Pattern.YEARSLASH_YYYY_MM_DD_HH_MM_SS.getPatternStr().length();

    /**
     * Evaluates to 10 - 1 = 9. A separator-free prefix of 9 or more characters before the '.' is
     * taken to contain a time, so "20200210" (8) is date-only and "2020021002" (10) has an hour.
     */
    private static final int NOTIME_MAX_LEN = Pattern.YYYYMMDDHH.getPatternStr().length() - 1;

    /**
     * 4 is both the index where a first '/' marks a year-first layout and the only index where
     * year-month text may hold its hyphen.
     */
    private static final int YEAR_LEN = "yyyy".length();

    /**
     * M_LEN (1) and MM_LEN (2) are the indexes of a first '/' that mark month-first layouts, as in
     * "2/10/2020" and "02/10/2020".
     */
    private static final int M_LEN = "M".length();

    private static final int MM_LEN = "MM".length();

    /**
     * Evaluates to 7 ("yyyy-MM"), the upper bound of the year-month length range 5..7.
     */
    private static final int YM_MAX_LENGTH = Pattern.HYPHEN_YYYY_MM.getPatternStr().length();

    private static DateParser instance;

    public static DateParser getInstance() {
        // The first check skips the lock once the instance exists. The second check, made under
        // the class lock, stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (DateParser.class) {
                if (null == instance) {
                    instance = new DateParser();
                }
            }
        }
        return instance;
    }

    /**
     * For each thread, holds the Pattern that last parsed successfully. It is written only after a
     * success and is read first on every parse, so a run of values in one layout skips
     * classification.
     */
    private final ThreadLocal<Pattern> patternThreadLocal = new ThreadLocal<Pattern>();

    private final boolean isCachePattern = true;

    private DateParser() {
    }

    /**
     * Labels produced by StringDateValue. Each label except NULL selects exactly one parse helper
     * in getDate, and NULL yields null. The YSLASH, MMSLASH and MSLASH families are set by where
     * the first '/' sits (index 4, 2 or 1). NOTIME marks a date without time, and OFFICESPACE
     * marks a time set off by char 160. WITHOUT_SPACE means bare digits with a time, and
     * WITHOUT_MARK means no separators but a space or exactly 8 digits.
     */
    enum StringDateValueType {
        NULL,
        WITHOUT_SPACE,
        WITH_HYPHEN,
        WITH_YSLASH,
        WITH_MSLASH,
        WITH_MMSLASH,
        WITHOUT_MARK,
        WITH_HYPHEN_OFFICESPACE,
        WITH_YSLASH_OFFICESPACE,
        WITH_MSLASH_OFFICESPACE,
        WITH_MMSLASH_OFFICESPACE,
        WITHOUT_MARK_OFFICESPACE,
        WITH_HYPHEN_NOTIME,
        WITH_YSLASH_NOTIME,
        WITH_MSLASH_NOTIME,
        WITH_MMSLASH_NOTIME,
        WITHOUT_MARK_NOTIME,
        WITH_HYPHEN_YM,
        Y,
    }

    /**
     * yyyy
     * 20200210
     * 2020-02-10 02:21:59
     * 2020/02/10 02:21:59
     * 02/10/2020 02:21:59
     */
    private static boolean isInPossibleYLengthRange(String originValue) {
        // Only the length is tested here; the all-digit check for year text happens later in
        // initYPatternType.
        return originValue.length() == YEAR_LEN;
    }

    private static boolean isInPossibleYMLengthRange(String originValue) {
        int length = originValue.length();
        // Accepts lengths 5, 6 and 7, for example "2020-2" (6) or "2020-02" (7).
        return length> YEAR_LEN && length <= YM_MAX_LENGTH;
    }

    private static boolean isInPossibleYMDLengthRange(String originValue) {
        int length = originValue.length();
        // There is no upper bound. Overlong text is rejected later because every helper compares
        // against fixed pattern lengths.
        return length >= MIN_LEN;
    }

    private static Long processWithNull(Date date) {
        if (null == date) {
            return null;
        }
        return date.getTime();
    }

    /**
     * 将string,date类的对象转为long值或
     * null值
     */
    public Long parse(String o) {
        // The emptiness check runs before trim. Whitespace-only input therefore passes it, is
        // trimmed to "", and is classified NULL because length 0 falls in none of the ranges,
        // giving null. A null argument throws NullPointerException at length().
        if (o.length() == 0) {
            return null;
        }
        // String.trim removes only characters up to ' ', so a leading or trailing char 160 stays
        // and takes part in classification.
        return processWithNull(parseString2Date(o.trim()));
    }

    /**
     * 获取string,date类的待转换pattern
     */
    private Pattern getPatternThreadLocal() {
        // Returns null on a thread that has not yet parsed anything successfully.
        return patternThreadLocal.get();
    }

    private void setPatternThreadLocal(Pattern pattern) {
        // The thread-local is written only when the pattern changes, so repeated hits on the same
        // layout do not rewrite it.
        if (pattern != patternThreadLocal.get()) {
            patternThreadLocal.set(pattern);
        }
    }

    /**
     * The pattern that last parsed on this thread is tried first. The value is classified from
     * scratch when that pattern's length, separator positions or digit layout do not match.
     */
    private Date parseString2Date(String o) {
        Pattern patternTl = getPatternThreadLocal();
        // When the cached pattern passes both checks but its format then throws, the result is
        // null; classification is not tried for that value.
        if (null != patternTl && patternTl.match(o) && sameShape(o, patternTl)) {
            return parseString2DateWithPattern(o, patternTl);
        } else {
            // Each cache miss builds a new StringDateValue, which classifies the text in its
            // constructor before getDate picks and runs a pattern.
            StringDateValue stringDateValue = new StringDateValue(o);
            return stringDateValue.getDate();
        }
    }

    /**
     * True when every pattern letter faces a digit and every other pattern character faces itself.
     */
    private static boolean sameShape(String o, Pattern pattern) {
        String p = pattern.getPatternStr();
        // Keeps charAt in range. Text longer than the pattern passes, and only its pattern-length
        // prefix is compared, so a tail such as ".5" is ignored.
        if (o.length() < p.length()) {
            return false;
        }
        for (int i = 0; i < p.length(); i++) {
            char pc = p.charAt(i);
            char vc = o.charAt(i);
            boolean letter = Character.isLetter(pc);
            // One test covers both rules: a letter must face a digit, and a non-letter must face a
            // non-digit that is the same character. For example, 'M' facing '-' fails, while '-'
            // facing '-' passes.
            if (letter != (vc >= '0' && vc <= '9') || (!letter && pc != vc)) {
                return false;
            }
        }
        return true;
    }

    private Date parseString2DateWithPattern(String o, Pattern... patterns) {
        // Tries the patterns in order, and the first success wins and becomes this thread's cached
        // pattern. Every call in this class passes exactly one pattern.
        for (Pattern pattern : patterns) {
            try {
                // DateFormat.parse(String) may stop before the end of the text, so a trailing
                // fraction such as ".123" after the last field does not fail the parse.
                Date parsedDate = pattern.parse(o);
                setPatternThreadLocal(pattern);
                // Wraps the millis in a new Date, so the caller never holds the object returned by
                // the format.
                return new Date(parsedDate.getTime());
            } catch (java.text.ParseException ignore) {
            }
        }
        return null;
    }

    /**
     * Each constant pairs a SimpleDateFormat pattern with the separator and space characters whose
     * positions are checked before parsing. The one-argument constructor defaults these to '/' and
     * ' '.
     */
    enum Pattern {

        // 正常情况：yyyyMMddHHmmss,数字,M,d,非数字
        YYYY_MMDD_HHMMSS("yyyyMMddHHmmss") {
            @Override
            public boolean match(String o) {
                // The text matches when its first '.' sits at index 14, or when it is all digits
                // and longer than 14. The separator and space checks always pass because this
                // pattern has neither '/' nor ' '.
                int indexOf = o.indexOf(SPOT);
                return (sameLength(o, o.length() - indexOf) || isOverLength(o)) && sameSeparateLastIndex(o) && sameSpaceIndex(o);
            }

            @Override
            public Date parse(String o) throws ParseException {
                if (!isOverLength(o)) {
                    return getSdf().parse(o);
                } else {
                    // For over-length digits, a '.' is placed after the 14th digit and the
                    // character at index 14 is dropped. For example, "2020021002215900" becomes
                    // "20200210022159" + "." + "0".
                    return getSdf().parse(o.substring(0, getPatternStr().length()) + SPOT + o.substring(getPatternStr().length() + 1));
                }
            }

            // True only for all-digit text longer than 14. "20200210022159" (14) gives false,
            // "202002100221590" (15) gives true, and "20200210022159.5" gives false because of the
            // '.'. Classification compares exact lengths only, so this case is reached only
            // through the thread-local cache.
            boolean isOverLength(String o) {
                int length = o.length();
                if (length <= getPatternStr().length()) {
                    return false;
                }
                for (int i = 0; i < length; i++) {
                    char c = o.charAt(i);
                    if (c < '0' || c > '9') return false;
                }
                return true;
            }
        },
        /**
         * YYYYMMDDHH and YYYYMMDDHHMM are chosen only by exact length, 10 and 12 digits, in
         * parseWithoutSpace.
         */
        YYYYMMDDHH("yyyyMMddHH"),

        YYYYMMDDHHMM("yyyyMMddHHmm"),

        // 空格情况：yyyyMMdd,数字,' ',HH,mm,ss
        YYYY_MMDD_HH_MM_SS("yyyyMMdd HH:mm:ss"),

        /**
         * Shares no length with the other WITHOUT_MARK patterns, but it still requires the space
         * at index 8 before it is used.
         */
        YYYY_MMDD_H_MM_SS("yyyyMMdd H:mm:ss"),

        YYYY_MM_DD_HH("yyyyMMdd HH"),

        YYYY_MM_DD_HH_MM("yyyyMMdd HH:mm"),

        // 分隔符'-'情况：yyyy-MM-dd,' ',HH,mm,ss
        HYPHEN_YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss", HYPHEN, SPACE),

        /**
         * Same length (16) as HYPHEN_YYYY_MM_DD_HH_MM; parseWithHyphen tells them apart by the
         * space at index 8 or 10.
         */
        HYPHEN_YYYY_M_D_H_MM_SS("yyyy-M-d H:mm:ss", HYPHEN, SPACE),

        HYPHEN_YYYY_M_D_HH_MM_SS("yyyy-M-d HH:mm:ss", HYPHEN, SPACE),

        /**
         * This and the next two constants are all 18 characters long. They are told apart by the
         * space at index 10 and then by the last hyphen at index 7 or 6.
         */
        HYPHEN_YYYY_MM_DD_H_MM_SS("yyyy-MM-dd H:mm:ss", HYPHEN, SPACE),

        HYPHEN_YYYY_MM_D_HH_MM_SS("yyyy-MM-d HH:mm:ss", HYPHEN, SPACE),

        HYPHEN_YYYY_M_DD_HH_MM_SS("yyyy-M-dd HH:mm:ss", HYPHEN, SPACE),

        HYPHEN_YYYY_MM_DD_HH("yyyy-MM-dd HH", HYPHEN, SPACE),

        HYPHEN_YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm", HYPHEN, SPACE),

        // 分隔符'/'情况1：yyyy/M/d,' ',H,mm,ss
        YEARSLASH_YYYY_MM_DD_HH_MM_SS("yyyy/MM/dd HH:mm:ss"),

        YEARSLASH_YYYY_M_D_H_MM_SS("yyyy/M/d H:mm:ss"),

        YEARSLASH_YYYY_M_D_HH_MM_SS("yyyy/M/d HH:mm:ss"),

        YEARSLASH_YYYY_MM_DD_H_MM_SS("yyyy/MM/dd H:mm:ss"),

        YEARSLASH_YYYY_MM_D_HH_MM_SS("yyyy/MM/d HH:mm:ss"),

        YEARSLASH_YYYY_M_DD_HH_MM_SS("yyyy/M/dd HH:mm:ss"),

        MONTHSLASH_MM_DD_YYYY_HH_MM_SS("MM/dd/yyyy HH:mm:ss"),

        /**
         * MONTHSLASH_MM_DD_YYYY_H_MM_SS and MONTHSLASH_MM_D_YYYY_HH_MM_SS are both 18 long; the
         * space at index 10 or 9 picks between them.
         */
        MONTHSLASH_MM_DD_YYYY_H_MM_SS("MM/dd/yyyy H:mm:ss"),

        MONTHSLASH_MM_D_YYYY_HH_MM_SS("MM/d/yyyy HH:mm:ss"),

        MONTH_SLASH_MM_DD_YYYY_HH("MM/dd/yyyy HH"),

        MONTH_SLASH_MM_DD_YYYY_HH_MM("MM/dd/yyyy HH:mm"),

        // 分隔符'/'情况2：M/d/yyyy,' ',HH,mm,ss
        MONTHSLASH_M_D_YYYY_HH_MM_SS("M/d/yyyy HH:mm:ss"),

        MONTHSLASH_M_DD_YYYY_HH_MM_SS("M/dd/yyyy HH:mm:ss"),

        /**
         * This constant has no hyphen in its pattern, so its separator index is -1 and the
         * separator check always passes.
         */
        OFFICESPACE_YYYY_MMDD_HH_MM_SS("yyyyMMdd HH:mm:ss".replace(SPACE, OFFICE_SPACE), HYPHEN, OFFICE_SPACE),

        OFFICESPACE_YYYY_MMDD_H_MM_SS("yyyyMMdd H:mm:ss".replace(SPACE, OFFICE_SPACE), HYPHEN, OFFICE_SPACE),

        OFFICESPACE_HYPHEN_YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss".replace(SPACE, OFFICE_SPACE), HYPHEN, OFFICE_SPACE),

        OFFICESPACE_HYPHEN_YYYY_M_D_H_MM_SS("yyyy-M-d H:mm:ss".replace(SPACE, OFFICE_SPACE), HYPHEN, OFFICE_SPACE),

        OFFICESPACE_HYPHEN_YYYY_M_D_HH_MM_SS("yyyy-M-d HH:mm:ss".replace(SPACE, OFFICE_SPACE), HYPHEN, OFFICE_SPACE),

        OFFICESPACE_HYPHEN_YYYY_MM_DD_H_MM_SS("yyyy-MM-dd H:mm:ss".replace(SPACE, OFFICE_SPACE), HYPHEN, OFFICE_SPACE),

        OFFICESPACE_HYPHEN_YYYY_MM_D_HH_MM_SS("yyyy-MM-d HH:mm:ss".replace(SPACE, OFFICE_SPACE), HYPHEN, OFFICE_SPACE),

        OFFICESPACE_HYPHEN_YYYY_M_DD_HH_MM_SS("yyyy-M-dd HH:mm:ss".replace(SPACE, OFFICE_SPACE), HYPHEN, OFFICE_SPACE),

        OFFICESPACE_YEARSLASH_YYYY_MM_DD_HH_MM_SS("yyyy/MM/dd HH:mm:ss".replace(SPACE, OFFICE_SPACE), SLASH, OFFICE_SPACE),

        OFFICESPACE_YEARSLASH_YYYY_M_D_H_MM_SS("yyyy/M/d H:mm:ss".replace(SPACE, OFFICE_SPACE), SLASH, OFFICE_SPACE),

        OFFICESPACE_YEARSLASH_YYYY_M_D_HH_MM_SS("yyyy/M/d HH:mm:ss".replace(SPACE, OFFICE_SPACE), SLASH, OFFICE_SPACE),

        OFFICESPACE_YEARSLASH_YYYY_MM_DD_H_MM_SS("yyyy/MM/dd H:mm:ss".replace(SPACE, OFFICE_SPACE), SLASH, OFFICE_SPACE),

        OFFICESPACE_YEARSLASH_YYYY_MM_D_HH_MM_SS("yyyy/MM/d HH:mm:ss".replace(SPACE, OFFICE_SPACE), SLASH, OFFICE_SPACE),

        OFFICESPACE_YEARSLASH_YYYY_M_DD_HH_MM_SS("yyyy/M/dd HH:mm:ss".replace(SPACE, OFFICE_SPACE), SLASH, OFFICE_SPACE),

        OFFICESPACE_MONTHSLASH_MM_DD_YYYY_HH_MM_SS("MM/dd/yyyy HH:mm:ss".replace(SPACE, OFFICE_SPACE), SLASH, OFFICE_SPACE),

        OFFICESPACE_MONTHSLASH_MM_DD_YYYY_H_MM_SS("MM/dd/yyyy H:mm:ss".replace(SPACE, OFFICE_SPACE), SLASH, OFFICE_SPACE),

        OFFICESPACE_MONTHSLASH_MM_D_YYYY_HH_MM_SS("MM/d/yyyy HH:mm:ss".replace(SPACE, OFFICE_SPACE), SLASH, OFFICE_SPACE),

        OFFICESPACE_MONTHSLASH_M_D_YYYY_HH_MM_SS("M/d/yyyy HH:mm:ss".replace(SPACE, OFFICE_SPACE), SLASH, OFFICE_SPACE),

        OFFICESPACE_MONTHSLASH_M_DD_YYYY_HH_MM_SS("M/dd/yyyy HH:mm:ss".replace(SPACE, OFFICE_SPACE), SLASH, OFFICE_SPACE),


        // 无时间情况
        YYYY_MMDD("yyyyMMdd"),

        /**
         * Date-only hyphen patterns are 10, 8, 9 and 9 characters long. The two 9-character ones
         * differ by their last hyphen, at index 7 for "yyyy-MM-d" and at 6 for "yyyy-M-dd".
         */
        HYPHEN_YYYY_MM_DD("yyyy-MM-dd", HYPHEN, SPACE),

        HYPHEN_YYYY_M_D("yyyy-M-d", HYPHEN, SPACE),

        HYPHEN_YYYY_MM_D("yyyy-MM-d", HYPHEN, SPACE),

        HYPHEN_YYYY_M_DD("yyyy-M-dd", HYPHEN, SPACE),

        YEARSLASH_YYYY_MM_DD("yyyy/MM/dd"),

        YEARSLASH_YYYY_M_D("yyyy/M/d"),

        YEARSLASH_YYYY_MM_D("yyyy/MM/d"),

        YEARSLASH_YYYY_M_DD("yyyy/M/dd"),

        MONTHSLASH_MM_DD_YYYY("MM/dd/yyyy"),

        MONTHSLASH_MM_D_YYYY("MM/d/yyyy"),

        MONTHSLASH_M_D_YYYY("M/d/yyyy"),

        MONTHSLASH_M_DD_YYYY("M/dd/yyyy"),

        /**
         * HYPHEN_YYYY_MM and YYYY are used directly by the year-month and year paths, with no
         * length check.
         */
        HYPHEN_YYYY_MM("yyyy-MM", HYPHEN, SPACE),

        YYYY("yyyy");

        /**
         * SimpleDateFormat holds mutable state while parsing, so each thread gets its own instance
         * per constant, created lazily in getSdf.
         */
        private final ThreadLocal<SimpleDateFormat> tlSdf = new ThreadLocal<SimpleDateFormat>();

        Pattern(String str) {
            this(str, SLASH, SPACE);
        }

        Pattern(String str, char separateChar, char spaceChar) {
            if (null == str || str.length() == 0) {
                patternStr = "";
            }
            patternStr = str;
            this.separateChar = separateChar;
            this.spaceChar = spaceChar;
            // Last index of the separator in the pattern, or -1 when it has none; "yyyy-MM-d"
            // gives 7 and "yyyy-M-dd" gives 6.
            this.separateLastIndex = patternStr.lastIndexOf(separateChar);
            // First index of the space character in the pattern, or -1; "yyyy-M-d H:mm:ss" gives 8
            // and "yyyy-MM-dd HH:mm" gives 10.
            this.spaceIndex = patternStr.indexOf(spaceChar);
        }

        private String patternStr;

        private final char spaceChar;
        private final char separateChar;
        private final int separateLastIndex;
        private final int spaceIndex;

        public String getPatternStr() {
            return this.patternStr;
        }

        public SimpleDateFormat getSdf() {
            // Built with the default locale and time zone, so the same text yields different
            // millis under different JVM default zones. The format is lenient by default, so
            // "2020-13-01" rolls over into January 2021.
            if (null == tlSdf.get()) {
                tlSdf.set(new SimpleDateFormat(patternStr));
            }
            return tlSdf.get();
        }

        protected boolean sameLength(String value, int decimalLength) {
            // Callers pass the length of the tail from the first '.' (0 when there is none), so
            // this compares the pattern length with the prefix before the '.'. For "2020-02-10
            // 02:21:59.123", the length is 23 and the tail is 4, giving 19 == 19.
            return patternStr.length() == value.length() - decimalLength;
        }

        protected boolean sameSeparateLastIndex(String value) {
            // charAt needs text longer than the index. Every caller tests a length first, so the
            // prefix is at least as long as a pattern of the same length.
            return separateLastIndex == -1 || separateChar == value.charAt(separateLastIndex);
        }

        protected boolean sameSpaceIndex(String value) {
            return spaceIndex == -1 || spaceChar == value.charAt(spaceIndex);
        }

        public boolean match(String o) {
            // value.length() - (value.length() - indexOf) reduces to the index of the first '.',
            // so this holds only when a '.' sits right at the pattern length. With no '.', the
            // index is -1 and the text never matches.
            return sameLength(o, o.length() - o.indexOf(SPOT)) && sameSeparateLastIndex(o) && sameSpaceIndex(o);
        }

        public Date parse(String o) throws ParseException {
            return getSdf().parse(o);
        }
    }

    /**
     * StringDateValue is an inner class, so its helpers call the enclosing parser's
     * parseString2DateWithPattern and record the winning pattern for the thread. Every path
     * through init assigns type, so getDate's switch always has a label.
     */
    class StringDateValue {

        StringDateValue(String originValue) {
            this.originValue = originValue;
            this.init();
        }

        private void init() {
            if (null == originValue) {
                this.setNullType();
                return;
            }
            // Dispatches by length: 4 goes to the year path, 5 to 7 to year-month, 8 or more to
            // full classification, and 0 to 3 to NULL.
            if (isInPossibleYLengthRange(originValue)) {
                initYPatternType();
                return;
            }
            if (isInPossibleYMLengthRange(originValue)) {
                initYMPatternType();
                return;
            }
            if (isInPossibleYMDLengthRange(originValue)) {
                // initDot must run first because the scan stops at dotIndex and the helpers
                // compare lengths against it.
                initDot();
                initDatePatternType();
                return;
            } else {
                this.setNullType();
                return;
            }
        }

        private void initYPatternType() {
            // "2020" becomes Y, and "20a0" becomes NULL.
            for (int i = 0; i < originValue.length(); i++) {
                char c = originValue.charAt(i);
                if (c < '0' || c > '9') {
                   this.setNullType();
                   return;
                }
            }
            this.type = StringDateValueType.Y;
        }

        private void initYMPatternType() {
            for (int i = 0; i < originValue.length(); i++) {
                char c = originValue.charAt(i);
                if (c < '0' || c > '9') {
                    // A hyphen is allowed only at index 4, so at most one is accepted. All-digit
                    // text of 5 to 7 characters, such as "202002", is also labelled WITH_HYPHEN_YM
                    // and then parsed with "yyyy-MM".
                    if (HYPHEN == c && YEAR_LEN == i) {
                        continue;
                    }
                    this.setNullType();
                    return;
                }
            }
            this.type = StringDateValueType.WITH_HYPHEN_YM;
        }

        private void initDot() {
            dotIndex = originValue.indexOf(SPOT);
            // With no '.', dotIndex is the full length, making the tail length 0. For
            // "20200210.5", dotIndex is 8 and the tail length is 2.
            if (dotIndex < 0) {
                dotIndex = originValue.length();
            }
        }

        private void initDatePatternType() {
            int spaceMarkCount = 0;
            int colonMarkCount = 0;
            int separateMarkCount = 0;
            boolean hasUnicodeSpace = false;
            StringDateValueType tempType = null;
            // Traces "2020/02/10 02:21:59": the first '/' at index 4 gives WITH_YSLASH, with two
            // separators, one space and two colons.
            for (int i = 0; i < dotIndex; i++) {
                char c = originValue.charAt(i);
                if (c < '0' || c > '9') {
                    if (COLON == c) {
                        colonMarkCount++;
                    } else if (SPACE == c) {
                        spaceMarkCount++;
                    } else if (OFFICE_SPACE == c) {
                        // Char 160 sets the flag that later selects the OFFICESPACE labels, and it
                        // also counts as a space mark so the time rules treat it like ' '.
                        hasUnicodeSpace = true;
                        spaceMarkCount++;
                    } else if (HYPHEN == c) {
                        separateMarkCount++;
                        // The first hyphen fixes the hyphen family. A hyphen after a slash is
                        // rejected here, and a slash after a hyphen is rejected in the slash
                        // branch, so "2020-02/10" becomes NULL.
                        if (null == tempType) {
                            tempType = StringDateValueType.WITH_HYPHEN;
                        } else if (StringDateValueType.WITH_HYPHEN != tempType){
                            this.setNullType();
                            return;
                        }

                    } else if (SLASH == c) {
                        separateMarkCount++;
                        if (null == tempType) {
                            // The position of the first '/' picks the family: "2020/2/1" gives
                            // YSLASH, "02/10/2020" gives MMSLASH and "2/10/2020" gives MSLASH. A
                            // first slash anywhere else, as in "202/...", gives NULL.
                            if (YEAR_LEN == i) {
                                tempType = StringDateValueType.WITH_YSLASH;
                            } else if (MM_LEN == i) {
                                tempType = StringDateValueType.WITH_MMSLASH;
                            } else if (M_LEN == i) {
                                tempType = StringDateValueType.WITH_MSLASH;
                            } else{
                                this.setNullType();
                                return;
                            }
                        } else if (StringDateValueType.WITH_MSLASH != tempType
                                && StringDateValueType.WITH_MMSLASH != tempType
                                && StringDateValueType.WITH_YSLASH != tempType) {
                            this.setNullType();
                            return;
                        }
                    } else {
                        // Any other non-digit before the '.', such as 'T' in "2020-02-10T02:21:59"
                        // or a comma, rejects the whole value.
                        this.setNullType();
                        return;
                    }
                }
            }
            // The length passed in is dotIndex, so digits after the '.' never count toward the
            // nine-character time rule.
            boolean hasTime = hasTime(spaceMarkCount, separateMarkCount, dotIndex);
            if (!checkValid(spaceMarkCount, colonMarkCount, separateMarkCount, hasTime)) {
                this.setNullType();
                return;
            }

            // With no separator seen, a text without spaces but with a time becomes WITHOUT_SPACE
            // (nine or more bare digits). Anything else becomes WITHOUT_MARK, which is either
            // spaced text or exactly eight digits.
            if (null == tempType) {
                if (0 == spaceMarkCount && hasTime) {
                    tempType = StringDateValueType.WITHOUT_SPACE;
                } else {
                    tempType = StringDateValueType.WITHOUT_MARK;
                }
            }
            setDateType(tempType, hasTime, hasUnicodeSpace);
        }

        private void setDateType(StringDateValueType tempType, boolean hasTime, boolean hasUnicodeSpace) {
            // Time-less labels become NOTIME, timed labels with char 160 become OFFICESPACE, and
            // others stay unchanged. NOTIME never carries char 160 because checkValid rejects
            // spaces when there is no time. WITHOUT_SPACE falls through to default unchanged.
            switch (tempType) {
                case WITH_HYPHEN:
                    type = hasTime ? (hasUnicodeSpace ? StringDateValueType.WITH_HYPHEN_OFFICESPACE : tempType) : StringDateValueType.WITH_HYPHEN_NOTIME;
                    break;
                case WITH_YSLASH:
                    type = hasTime ? (hasUnicodeSpace ? StringDateValueType.WITH_YSLASH_OFFICESPACE : tempType) : StringDateValueType.WITH_YSLASH_NOTIME;
                    break;
                case WITH_MMSLASH:
                    type = hasTime ? (hasUnicodeSpace ? StringDateValueType.WITH_MMSLASH_OFFICESPACE : tempType) : StringDateValueType.WITH_MMSLASH_NOTIME;
                    break;
                case WITH_MSLASH:
                    type = hasTime ? (hasUnicodeSpace ? StringDateValueType.WITH_MSLASH_OFFICESPACE : tempType) : StringDateValueType.WITH_MSLASH_NOTIME;
                    break;
                case WITHOUT_MARK:
                    type = hasTime ? (hasUnicodeSpace ? StringDateValueType.WITHOUT_MARK_OFFICESPACE : tempType) : StringDateValueType.WITHOUT_MARK_NOTIME;
                    break;
                default:
                    type = tempType;
            }
        }

        private boolean hasTime(int spaceMarkCount, int separateMarkCount, int len) {
            // "2020-02-10" gives false because it has no space and two separators. "2020-02-10 02"
            // gives true because it has one space. "2020021002" gives true (no separators, length
            // 10), and "20200210" gives false because its length is 8.
            return spaceMarkCount == SPACE_MARK_COUNT || (separateMarkCount == 0 && len >= NOTIME_MAX_LEN);
        }

        /**
         * 检验日期格式的有效性
         * (1) 冒号数最多为2
         * (2) 分隔符数必须为0或2
         */
        private boolean checkValid(int spaceMarkCount, int colonMarkCount, int separateMarkCount, boolean hasTime) {
            // Timed text without a space must be bare digits. "2020-02-10 02:21:59" (one space,
            // two separators, two colons) passes, while "2020-02-10-11 02" fails on its three
            // separators.
            if (hasTime) {
                if (spaceMarkCount == 0) {
                    return separateMarkCount == 0 && colonMarkCount == 0;
                } else {
                    return (separateMarkCount == 0 || separateMarkCount == SEPARATE_MARK_COUNT) && colonMarkCount <= COLON_MARK_COUNT;
                }
            } else {
                // Date-only text may not hold spaces or colons. It reaches the false return only
                // when its separator count is neither 0 nor 2.
                if (SEPARATE_MARK_COUNT == separateMarkCount || 0 == separateMarkCount) {
                    return 0 == spaceMarkCount && 0 == colonMarkCount;
                }
            }
           return false;
        }

        private void setNullType() {
            type = StringDateValueType.NULL;
        }

        private final String originValue;

        private StringDateValueType type = null;

        /**
         * Set only for texts of length 8 or more. Otherwise it stays 0, which affects only the
         * decimal length computed in getDate, and the Y, YM and NULL branches never use that
         * value.
         */
        private int dotIndex;

        public String getOriginValue() {
            return this.originValue;
        }

        public Date getDate() {
            // This is the tail length from the first '.', 0 when there is none. Each helper
            // subtracts it again through sameLength.
            int decimalLength = originValue.length() - dotIndex;
            switch (type) {
                case WITH_HYPHEN:
                    return parseWithHyphen(originValue, decimalLength);
                case WITH_YSLASH:
                    return parseWithYSlash(originValue, decimalLength);
                case WITH_MMSLASH:
                    return parseWithMMSlash(originValue, decimalLength);
                case WITH_MSLASH:
                    return parseWithMSlash(originValue, decimalLength);
                case WITHOUT_MARK:
                    return parseWithoutMark(originValue, decimalLength);
                case WITHOUT_SPACE:
                    return parseWithoutSpace(originValue, decimalLength);
                case WITH_HYPHEN_NOTIME:
                    return parseNoTimeWithHyphen(originValue, decimalLength);
                case WITH_MSLASH_NOTIME:
                    return parseNoTimeWithMSlash(originValue, decimalLength);
                case WITH_MMSLASH_NOTIME:
                    return parseNoTimeWithMMSlash(originValue, decimalLength);
                case WITH_YSLASH_NOTIME:
                    return parseNoTimeWithYSlash(originValue, decimalLength);
                case WITHOUT_MARK_NOTIME:
                    return parseNoTimeWithoutMark(originValue, decimalLength);
                case WITH_HYPHEN_OFFICESPACE:
                    return parseOfficeSpaceWithHyphen(originValue, decimalLength);
                case WITH_MSLASH_OFFICESPACE:
                    return parseOfficeSpaceWithMSlash(originValue, decimalLength);
                case WITH_MMSLASH_OFFICESPACE:
                    return parseOfficeSpaceWithMMSlash(originValue, decimalLength);
                case WITH_YSLASH_OFFICESPACE:
                    return parseOfficeSpaceWithYSlash(originValue, decimalLength);
                case WITHOUT_MARK_OFFICESPACE:
                    return parseOfficeSpaceWithoutMark(originValue, decimalLength);
                case WITH_HYPHEN_YM:
                    return parseYMWithHyphen(originValue);
                case Y:
                    return parseY(originValue);
                // Only NULL reaches this branch; every other label has a case above.
                default:
                    return null;
            }
        }
        /**
         * Lengths 14, 10 and 12 pick the pattern, so "2020021002" uses YYYYMMDDHH. Over-length
         * digit text matches none of these lengths.
         */
        private Date parseWithoutSpace(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.YYYY_MMDD_HHMMSS)) {
                return parseString2DateWithPattern(value, Pattern.YYYY_MMDD_HHMMSS);
            } else if (sameLength(value, decimalLength, Pattern.YYYYMMDDHH)) {
                return parseString2DateWithPattern(value, Pattern.YYYYMMDDHH);
            } else if (sameLength(value, decimalLength, Pattern.YYYYMMDDHHMM)) {
                return parseString2DateWithPattern(value, Pattern.YYYYMMDDHHMM);
            }
            return null;
        }

        /**
         * Hyphen patterns with time are 19, 16, 17, 18 and 13 characters long. The 16 and 18 ties
         * are resolved by checking the position of the space and then the last hyphen.
         */
        private Date parseWithHyphen(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.HYPHEN_YYYY_MM_DD_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_MM_DD_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.HYPHEN_YYYY_M_D_H_MM_SS)) {
                // "2020-2-1 2:21:59" has its space at index 8, while "2020-02-10 02:21" has it at
                // index 10.
                if (sameSpaceIndex(value, Pattern.HYPHEN_YYYY_M_D_H_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_M_D_H_MM_SS);
                } else if (sameSpaceIndex(value, Pattern.HYPHEN_YYYY_MM_DD_HH_MM)) {
                    return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_MM_DD_HH_MM);
                }
            } else if (sameLength(value, decimalLength, Pattern.HYPHEN_YYYY_M_D_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_M_D_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.HYPHEN_YYYY_MM_DD_H_MM_SS)) {
                // For "2020-02-1 02:21:59", index 10 is '0' rather than a space, but the hyphen at
                // index 7 selects the "yyyy-MM-d" pattern.
                if (sameSpaceIndex(value, Pattern.HYPHEN_YYYY_MM_DD_H_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_MM_DD_H_MM_SS);
                } else if (sameSlashLastIndex(value, Pattern.HYPHEN_YYYY_MM_D_HH_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_MM_D_HH_MM_SS);
                } else if (sameSlashLastIndex(value, Pattern.HYPHEN_YYYY_M_DD_HH_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_M_DD_HH_MM_SS);
                }
            } else if (sameLength(value, decimalLength, Pattern.HYPHEN_YYYY_MM_DD_HH)) {
                return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_MM_DD_HH);
            }
            return null;
        }

        /**
         * Year-slash patterns with time are 19, 16, 17 and 18 characters long. The three
         * 18-character patterns are told apart like their hyphen twins; there is no 16-character
         * HH:mm or 13-character hour variant.
         */
        private Date parseWithYSlash(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.YEARSLASH_YYYY_MM_DD_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.YEARSLASH_YYYY_MM_DD_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.YEARSLASH_YYYY_M_D_H_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.YEARSLASH_YYYY_M_D_H_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.YEARSLASH_YYYY_M_D_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.YEARSLASH_YYYY_M_D_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.YEARSLASH_YYYY_MM_DD_H_MM_SS)) {
                if (sameSpaceIndex(value, Pattern.YEARSLASH_YYYY_MM_DD_H_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.YEARSLASH_YYYY_MM_DD_H_MM_SS);
                } else if (sameSlashLastIndex(value, Pattern.YEARSLASH_YYYY_MM_D_HH_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.YEARSLASH_YYYY_MM_D_HH_MM_SS);
                } else if (sameSlashLastIndex(value, Pattern.YEARSLASH_YYYY_M_DD_HH_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.YEARSLASH_YYYY_M_DD_HH_MM_SS);
                }
            }
            return null;
        }

        /**
         * "M/d/yyyy HH:mm:ss" is 17 characters and "M/dd/yyyy HH:mm:ss" is 18.
         */
        private Date parseWithMSlash(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.MONTHSLASH_M_D_YYYY_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.MONTHSLASH_M_D_YYYY_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.MONTHSLASH_M_DD_YYYY_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.MONTHSLASH_M_DD_YYYY_HH_MM_SS);
            }
            return null;
        }

        private Date parseWithMMSlash(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.MONTHSLASH_MM_DD_YYYY_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.MONTHSLASH_MM_DD_YYYY_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.MONTHSLASH_MM_D_YYYY_HH_MM_SS)) {
                // At length 18, a space at index 10 means "MM/dd/yyyy H:mm:ss". Any other text of
                // that length goes to "MM/d/yyyy HH:mm:ss" without a further position check.
                if (sameSpaceIndex(value, Pattern.MONTHSLASH_MM_DD_YYYY_H_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.MONTHSLASH_MM_DD_YYYY_H_MM_SS);
                } else {
                    return parseString2DateWithPattern(value, Pattern.MONTHSLASH_MM_D_YYYY_HH_MM_SS);
                }
            } else if (sameLength(value, decimalLength, Pattern.MONTH_SLASH_MM_DD_YYYY_HH_MM)) {
                return parseString2DateWithPattern(value, Pattern.MONTH_SLASH_MM_DD_YYYY_HH_MM);
            } else if (sameLength(value, decimalLength, Pattern.MONTH_SLASH_MM_DD_YYYY_HH)) {
                return parseString2DateWithPattern(value, Pattern.MONTH_SLASH_MM_DD_YYYY_HH);
            }
            return null;
        }

        /**
         * Lengths 17, 16, 11 and 14 pick the pattern. The 16-character "yyyyMMdd H:mm:ss" is used
         * only when index 8 holds the space.
         */
        private Date parseWithoutMark(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.YYYY_MMDD_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.YYYY_MMDD_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.YYYY_MMDD_H_MM_SS)) {
                if (sameSpaceIndex(value, Pattern.YYYY_MMDD_H_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.YYYY_MMDD_H_MM_SS);
                }
            } else if (sameLength(value, decimalLength, Pattern.YYYY_MM_DD_HH)) {
                return parseString2DateWithPattern(value, Pattern.YYYY_MM_DD_HH);
            } else if (sameLength(value, decimalLength, Pattern.YYYY_MM_DD_HH_MM)) {
                return parseString2DateWithPattern(value, Pattern.YYYY_MM_DD_HH_MM);
            }
            return null;
        }

        /**
         * Lengths 10, 8 and 9 pick the pattern. At length 9, a last hyphen at index 7 means
         * "yyyy-MM-d" and one at index 6 means "yyyy-M-dd".
         */
        private Date parseNoTimeWithHyphen(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.HYPHEN_YYYY_MM_DD)) {
                return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_MM_DD);
            } else if (sameLength(value, decimalLength, Pattern.HYPHEN_YYYY_M_D)) {
                return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_M_D);
            } else if (sameLength(value, decimalLength, Pattern.HYPHEN_YYYY_MM_D)) {
                if (sameSlashLastIndex(value, Pattern.HYPHEN_YYYY_MM_D)) {
                    return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_MM_D);
                } else if (sameSlashLastIndex(value, Pattern.HYPHEN_YYYY_M_DD)) {
                    return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_M_DD);
                }
            }
            return null;
        }

        /**
         * This mirrors the hyphen case with '/' in place of '-', using the same lengths and
         * last-separator indexes.
         */
        private Date parseNoTimeWithYSlash(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.YEARSLASH_YYYY_MM_DD)) {
                return parseString2DateWithPattern(value, Pattern.YEARSLASH_YYYY_MM_DD);
            } else if (sameLength(value, decimalLength, Pattern.YEARSLASH_YYYY_M_D)) {
                return parseString2DateWithPattern(value, Pattern.YEARSLASH_YYYY_M_D);
            } else if (sameLength(value, decimalLength, Pattern.YEARSLASH_YYYY_MM_D)) {
                if (sameSlashLastIndex(value, Pattern.YEARSLASH_YYYY_MM_D)) {
                    return parseString2DateWithPattern(value, Pattern.YEARSLASH_YYYY_MM_D);
                } else if (sameSlashLastIndex(value, Pattern.YEARSLASH_YYYY_M_DD)) {
                    return parseString2DateWithPattern(value, Pattern.YEARSLASH_YYYY_M_DD);
                }
            }
            return null;
        }

        /**
         * "M/d/yyyy" is 8 characters and "M/dd/yyyy" is 9.
         */
        private Date parseNoTimeWithMSlash(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.MONTHSLASH_M_D_YYYY)) {
                return parseString2DateWithPattern(value, Pattern.MONTHSLASH_M_D_YYYY);
            } else if (sameLength(value, decimalLength, Pattern.MONTHSLASH_M_DD_YYYY)) {
                return parseString2DateWithPattern(value, Pattern.MONTHSLASH_M_DD_YYYY);
            }
            return null;
        }

        /**
         * "MM/dd/yyyy" is 10 characters and "MM/d/yyyy" is 9.
         */
        private Date parseNoTimeWithMMSlash(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.MONTHSLASH_MM_DD_YYYY)) {
                return parseString2DateWithPattern(value, Pattern.MONTHSLASH_MM_DD_YYYY);
            } else if (sameLength(value, decimalLength, Pattern.MONTHSLASH_MM_D_YYYY)) {
                return parseString2DateWithPattern(value, Pattern.MONTHSLASH_MM_D_YYYY);
            }
            return null;
        }

        /**
         * Only eight bare digits reach this label, and "yyyyMMdd" is 8 characters long.
         */
        private Date parseNoTimeWithoutMark(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.YYYY_MMDD)) {
                return parseString2DateWithPattern(value, Pattern.YYYY_MMDD);
            }
            return null;
        }

        /**
         * Uses the same lengths and tie-breaks as parseWithHyphen with char 160 in place of the
         * space. There are no 13-character hour or 16-character HH:mm variants here.
         */
        private Date parseOfficeSpaceWithHyphen(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.OFFICESPACE_HYPHEN_YYYY_MM_DD_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.OFFICESPACE_HYPHEN_YYYY_MM_DD_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.OFFICESPACE_HYPHEN_YYYY_M_D_H_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.OFFICESPACE_HYPHEN_YYYY_M_D_H_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.OFFICESPACE_HYPHEN_YYYY_M_D_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.OFFICESPACE_HYPHEN_YYYY_M_D_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.OFFICESPACE_HYPHEN_YYYY_MM_DD_H_MM_SS)) {
                if (sameSpaceIndex(value, Pattern.OFFICESPACE_HYPHEN_YYYY_MM_DD_H_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.OFFICESPACE_HYPHEN_YYYY_MM_DD_H_MM_SS);
                } else if (sameSlashLastIndex(value, Pattern.OFFICESPACE_HYPHEN_YYYY_MM_D_HH_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.OFFICESPACE_HYPHEN_YYYY_MM_D_HH_MM_SS);
                } else if (sameSlashLastIndex(value, Pattern.OFFICESPACE_HYPHEN_YYYY_M_DD_HH_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.OFFICESPACE_HYPHEN_YYYY_M_DD_HH_MM_SS);
                }
            }
            return null;
        }

        /**
         * Uses the same lengths and tie-breaks as parseWithYSlash, with char 160 as the space.
         */
        private Date parseOfficeSpaceWithYSlash(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.OFFICESPACE_YEARSLASH_YYYY_MM_DD_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.OFFICESPACE_YEARSLASH_YYYY_MM_DD_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.OFFICESPACE_YEARSLASH_YYYY_M_D_H_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.OFFICESPACE_YEARSLASH_YYYY_M_D_H_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.OFFICESPACE_YEARSLASH_YYYY_M_D_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.OFFICESPACE_YEARSLASH_YYYY_M_D_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.OFFICESPACE_YEARSLASH_YYYY_MM_DD_H_MM_SS)) {
                if (sameSpaceIndex(value, Pattern.OFFICESPACE_YEARSLASH_YYYY_MM_DD_H_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.OFFICESPACE_YEARSLASH_YYYY_MM_DD_H_MM_SS);
                } else if (sameSlashLastIndex(value, Pattern.OFFICESPACE_YEARSLASH_YYYY_MM_D_HH_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.OFFICESPACE_YEARSLASH_YYYY_MM_D_HH_MM_SS);
                } else if (sameSlashLastIndex(value, Pattern.OFFICESPACE_YEARSLASH_YYYY_M_DD_HH_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.OFFICESPACE_YEARSLASH_YYYY_M_DD_HH_MM_SS);
                }
            }
            return null;
        }

        private Date parseOfficeSpaceWithMSlash(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.OFFICESPACE_MONTHSLASH_M_D_YYYY_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.OFFICESPACE_MONTHSLASH_M_D_YYYY_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.OFFICESPACE_MONTHSLASH_M_DD_YYYY_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.OFFICESPACE_MONTHSLASH_M_DD_YYYY_HH_MM_SS);
            }
            return null;
        }

        /**
         * At length 18, char 160 at index 10 selects the H variant; otherwise the "MM/d" variant
         * is used.
         */
        private Date parseOfficeSpaceWithMMSlash(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.OFFICESPACE_MONTHSLASH_MM_DD_YYYY_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.OFFICESPACE_MONTHSLASH_MM_DD_YYYY_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.OFFICESPACE_MONTHSLASH_MM_D_YYYY_HH_MM_SS)) {
                if (sameSpaceIndex(value, Pattern.OFFICESPACE_MONTHSLASH_MM_DD_YYYY_H_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.OFFICESPACE_MONTHSLASH_MM_DD_YYYY_H_MM_SS);
                } else {
                    return parseString2DateWithPattern(value, Pattern.OFFICESPACE_MONTHSLASH_MM_D_YYYY_HH_MM_SS);
                }
            }
            return null;
        }

        /**
         * Lengths 17 and 16 are accepted, and 16 only when char 160 sits at index 8.
         */
        private Date parseOfficeSpaceWithoutMark(String value, int decimalLength) {
            if (sameLength(value, decimalLength, Pattern.OFFICESPACE_YYYY_MMDD_HH_MM_SS)) {
                return parseString2DateWithPattern(value, Pattern.OFFICESPACE_YYYY_MMDD_HH_MM_SS);
            } else if (sameLength(value, decimalLength, Pattern.OFFICESPACE_YYYY_MMDD_H_MM_SS)) {
                if (sameSpaceIndex(value, Pattern.OFFICESPACE_YYYY_MMDD_H_MM_SS)) {
                    return parseString2DateWithPattern(value, Pattern.OFFICESPACE_YYYY_MMDD_H_MM_SS);
                }
            }
            return null;
        }

        /**
         * No length check is made; the format itself rejects text that does not fit "yyyy-MM".
         */
        private Date parseYMWithHyphen(String value) {
            return parseString2DateWithPattern(value, Pattern.HYPHEN_YYYY_MM);
        }

        private Date parseY(String value) {
            return parseString2DateWithPattern(value, Pattern.YYYY);
        }

        /**
         * sameLength, sameSlashLastIndex and sameSpaceIndex are thin delegations to the Pattern
         * checks, so the position rules live in a single place.
         */
        private boolean sameLength(String value, int decimalLength, Pattern pattern) {
            return pattern.sameLength(value, decimalLength);
        }

        private boolean sameSlashLastIndex(String value, Pattern pattern) {
            return pattern.sameSeparateLastIndex(value);
        }

        private boolean sameSpaceIndex(String value, Pattern pattern) {
            return pattern.sameSpaceIndex(value);
        }
    }
}
