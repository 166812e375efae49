/*
 * Registers three date parsers with DateParserFactory under format keys when the class is
 * initialized. Each parser reads its input through the AbstractDateParser helpers and returns
 * build's result, or calls setError and returns a sentinel value. string2Date runs a parser
 * context on a Java string and maps a -1 result to null. enMonth2Number uses MONTH_LIST to turn a
 * three-letter English month name into a number from 1 to 12.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.function.tools.DateParserContext;
import com.lorbenex.polars.formula.compiler.expression.function.tools.DateParserFactory;
import com.lorbenex.polars.spi.data.UTF8String;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class HiDateFormatUtils {
    static {
        // Reads a four-digit year, a dash, the month, a dash, the day, a 'T', then hour and
        // minute, with seconds optional. Month, day, hour, minute and second each take one or two
        // digits.
        DateParserFactory.register("yyyy-MM-ddTHH:mm:ssZ", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                int year = readInt(4);
                read('-');
                int month = readInt(1, 2);
                read('-');
                int day = readInt(1, 2);
                read('T');
                int hour = readInt(1, 2);
                read(':');
                int min = readInt(1, 2);

                // A '\0' from readNext is taken as end of input, which gives 0 seconds. Any
                // character other than ':' sets an error and returns 0.
                char colon = readNext();
                if (colon == '\0') {
                    return build(year, month, day, hour, min, 0);
                }
                if (colon == ':') {
                    int sec = readInt(1,2);
                    return build(year, month, day, hour, min, sec);
                }
                setError();
                return 0;
            }
        });
        // Reads a three-letter month, the day, a comma, a four-digit year and a 12-hour time, then
        // a two-letter AM/PM marker. Nothing after the marker is read.
        DateParserFactory.register("MMM dd,yyyy HH:mm:ss a z", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                String enMouth = readLetter(3);
                int month = enMonth2Number(enMouth);
                // Unknown month names set an error and return 0.
                if (month == 0) {
                    setError();
                    return 0;
                }
                read(' ');
                int day = readInt(1, 2);
                read(",");
                int year = readInt(4);
                read(' ');
                int hour = readInt(1, 2);
                read(':');
                int min = readInt(1, 2);
                read(':');
                int sec = readInt(1, 2);

                read(' ');
                String time = readLetter(2);

                // With "pm", hours 1–11 become 13–23 and 12 stays 12; for example, 3 becomes 15.
                // With "am", 12 becomes 0 and 1–11 are kept. With either marker, an hour outside
                // 1..12 sets an error and returns -1, which string2Date turns into null. Any other
                // marker text keeps the hour as read.
                if (StringUtils.equalsIgnoreCase(time, PM)) {
                    if (hour < 1 || hour > 12) {
                        setError();
                        return -1;
                    }
                    if (hour == 12) {
                        return build(year, month, day, hour, min, sec);
                    }
                    return build(year, month, day, hour + 12, min, sec);
                } else if (StringUtils.equalsIgnoreCase(time, AM)) {
                    if (hour < 1 || hour > 12) {
                        setError();
                        return -1;
                    }
                    if (hour == 12) {
                        hour = 0;
                    }
                    return build(year, month, day, hour, min, sec);
                } else {
                    return build(year, month, day, hour, min, sec);
                }
            }
        });
        // Parses the whole input as a double. Values DateUtils.isTimeStamp accepts are truncated
        // to a long. Values isValidExcelDate accepts are converted by DateUtils.getJavaDate.
        // Anything else, including unparsable text, sets an error and returns 0.
        DateParserFactory.register("^[1-9]\\d\\*\\.\\d\\*|0\\.\\d\\*[1-9]\\d\\*$", () -> new DateParserContext.AbstractDateParser() {
            @Override
            public long parse() {
                try {
                    double parse = Double.parseDouble(dateStr.toString());
                    if (DateUtils.isTimeStamp(parse)) {
                        return (long) parse;
                    } else if (DateUtils.isValidExcelDate(parse)) {
                        return DateUtils.getJavaDate(parse);
                    } else {
                        setError();
                        return 0;
                    }
                } catch (NumberFormatException e) {
                    setError();
                    return 0;
                }
            }
        });
    }
    /**
     * The empty body means a call only forces class initialization, so the static block has
     * registered the parsers before they are used.
     */
    public static void load(){ }
    /**
     * Order carries meaning: the entry at index i is month i + 1.
     */
    public static String[] MONTH_LIST = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
    public static final String AM = "am";
    public static final String PM = "pm";

    /**
     * Matching is case-insensitive because the input is lowercased with Locale.ROOT. For example,
     * "Mar" gives 3 and "Mrz" gives 0.
     */
    public static int enMonth2Number(String en) {
        String temp = en.toLowerCase(Locale.ROOT);
        for (int i = 0; i < MONTH_LIST.length; i++) {
            if (StringUtils.equals(temp, MONTH_LIST[i])) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Only -1 becomes null. Parsers that signal errors by returning 0 pass that 0 through as a
     * value.
     */
    public static Long string2Date(String str,DateParserContext context){
        long result = context.parse(UTF8String.fromString(str));
        if (result == -1) {
            return null;
        }
        return result;
    }
}
