/*
 * Converts loosely formatted numeric text to a Number, or to null when it cannot. string2Double
 * first strips every whitespace character. It then picks a parse route by the text's shape: a
 * trailing '%', a leading '$', an 'E', or digits with commas and points. Any exception along the
 * way becomes null. Formatters are kept per thread because NumberFormat is not synchronized.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

public class NumberParser {

    protected static final ThreadLocal<NumberFormat> NUMBER_FORMAT_THREAD_LOCAL = ThreadLocal.withInitial(NumberFormat::getNumberInstance);
    protected static final ThreadLocal<NumberFormat> PERCENT_FORMAT_THREAD_LOCAL = ThreadLocal.withInitial(NumberFormat::getPercentInstance);
    protected static final ThreadLocal<NumberFormat> CURRENCY_FORMAT_THREAD_LOCAL = ThreadLocal.withInitial(() -> NumberFormat.getCurrencyInstance(Locale.US));
    /**
     * Whole-string pattern: an optional leading sign or currency character, either comma-grouped
     * thousands or up to 14 plain digits, an optional fraction and an optional '%'.
     */
    private static final String FORMAT_STR = "^[-+\\\\$]?((\\d{1,3}(,\\d{3})*)|((\\d){0,14}))(\\.[0-9]+)?(%?)$";


    /**
     * Null or empty input throws at charAt, and the catch turns that into null. A '$' value counts
     * only if the currency format consumes the whole string: "$1,200" gives 1200, while "$12abc"
     * stops early and gives null.
     */
    @UsedByGeneratedCode
    public static Number string2Double(String str) {
        try {
            // string 去掉空白符
            str = removeWhiteSpace(str);

            if (str.charAt(str.length() - 1) == '%') {
                return PERCENT_FORMAT_THREAD_LOCAL.get().parse(str);
            }

            if (str.charAt(0) == '$') {
                ParsePosition position = new ParsePosition(0);
                Number currency = CURRENCY_FORMAT_THREAD_LOCAL.get().parse(str, position);
                return position.getIndex() == str.length() ? currency : null;
            }

            // Any 'E' anywhere sends the text to Double.valueOf, so "8.94903E+19" gives about
            // 8.949E19; malformed text throws and becomes null through the catch.
            if (str.contains("E")) {
                // 1E+18 浮点型解析不应该报错
                return Double.valueOf(str);
            }

            // 进行全文完整配配，format 只能检测前半部分 format(333.45jf) -> 333.45 ; format(333,45jf) -> 333 是错误的
            if (!str.matches("[-]?[0-9.,]+")) {
                return null;
            }

            // Reached only for text made of an optional '-' followed by digits, points and commas;
            // with a comma grouping separator, "1,234.5" gives 1234.5.
            return NUMBER_FORMAT_THREAD_LOCAL.get().parse(str);
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Deletes every whitespace character, not just the ends, so "12 34" becomes "1234". Text
     * without whitespace is returned as the same object. Otherwise the part before the first
     * whitespace seeds the builder, and the rest is copied while skipping whitespace.
     */
    private static String removeWhiteSpace(String str) {
        if (str == null) {
            return null;
        }

        int indexOfWhiteSpace = -1;
        char[] chars = str.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            if (Character.isWhitespace(chars[i])) {
                indexOfWhiteSpace = i;
                break;
            }
        }
        if (indexOfWhiteSpace == -1) {
            return str;
        }
        StringBuilder builder = new StringBuilder(str.substring(0, indexOfWhiteSpace));
        int len1 = chars.length;
        for (int i = indexOfWhiteSpace + 1; i < len1; i++) {
            char aChar = chars[i];
            if (Character.isWhitespace(aChar)) {
                continue;
            }

            builder.append(aChar);
        }
        return builder.toString();
    }


    /**
     * Sample run that times ten million rounds of removeWhiteSpace in milliseconds, then prints
     * FORMAT_STR matches, integer-only DecimalFormat parses and string2Double results.
     */
    public static void main(String[] args) throws ParseException {
        long before = System.currentTimeMillis();
        for (int i = 0; i < 100_000_00; i++) {
            removeWhiteSpace("12 34");
            removeWhiteSpace("123");
            removeWhiteSpace("456");
            removeWhiteSpace("9909");
            removeWhiteSpace("9910");
            removeWhiteSpace("9912");
            removeWhiteSpace("9913");
            removeWhiteSpace("java");
            removeWhiteSpace("$jifoei1");
            removeWhiteSpace(" 123 ");
            removeWhiteSpace(" 123");
            removeWhiteSpace(" 123 343 343 33 22 22");
        }
        System.out.println(System.currentTimeMillis() - before);


        System.out.println("333,4444jf".matches(FORMAT_STR));
        System.out.println("333.4454".matches(FORMAT_STR));
        System.out.println("-333.4454%".matches(FORMAT_STR));
        System.out.println("+333.445$".matches(FORMAT_STR));
        System.out.println("333,333,3.343".matches(FORMAT_STR));
        System.out.println("33,333,333.343".matches(FORMAT_STR));
        System.out.println("3,333,333.343".matches(FORMAT_STR));
        System.out.println("-3,333,333.343".matches(FORMAT_STR));
        System.out.println("+3,333,333.343".matches(FORMAT_STR));
        System.out.println("$3,333,333.343".matches(FORMAT_STR));


        DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###.000000000000");
        decimalFormat.setParseIntegerOnly(true);
        System.out.println(decimalFormat.parse("333,4444jf"));
        System.out.println(decimalFormat.parse("333.34343"));
        System.out.println(decimalFormat.parse("333,333,3.343"));

        System.out.println(string2Double("222.333"));
        System.out.println(string2Double("\t222.333"));
        System.out.println(string2Double("222.3$"));
        System.out.println(string2Double("2223$"));
        System.out.println(string2Double("222.33%"));

        System.out.println(string2Double("8.94903E+19"));
        System.out.println(string2Double("8.94903E-05"));

    }


}
