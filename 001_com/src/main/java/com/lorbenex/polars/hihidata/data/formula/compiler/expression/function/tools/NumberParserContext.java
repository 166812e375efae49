/*
 * Parses trimmed text to a Double by trying an ordered chain of parsers and remembering, per
 * instance, the one that last succeeded. The static list is shared by every instance. It holds
 * five built-ins in order: plain double, '$' prefix, '%' suffix, comma-grouped, and the general
 * SlowNumberParser route. register appends a parser and registerTop puts one first. Because parse0
 * retries the remembered parser before the list, rows in a single format skip the earlier parsers
 * that would fail.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.spi.data.UTF8String;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class NumberParserContext {

    static final List<Supplier<NumberParser>> parsers = new ArrayList<>();

    /**
     * The parser that last returned a value for this instance; it is null until the first success
     * and becomes null again when that parser fails.
     */
    NumberParser previous;

    public static abstract class NumberParser {
        public abstract Double parse(CharSequence charSequence);
    }

    static {
        // Double.parseDouble also accepts forms such as "1e3", "NaN" or "Infinity", and since it
        // runs first, those never reach the later parsers.
        final NumberParser floatingParser = new NumberParser() {
            @Override
            public Double parse(CharSequence str) {
                try {
                    return Double.parseDouble(str.toString());
                } catch (Exception ignore) {
                    return null;
                }
            }
        };
        register(() -> floatingParser);

        // Drops a leading '$' and parses the rest as a plain double, so "$12.5" gives 12.5;
        // "$1,000" gives null here and is left to the later parsers.
        final NumberParser currencyParser = new NumberParser() {
            @Override
            public Double parse(CharSequence str) {
                char c = str.charAt(0);
                if (c == '$') {
                    try {
                        return Double.parseDouble(str.subSequence(1, str.length()).toString());
                    } catch (NumberFormatException ignore) {
                        return null;
                    }
                }
                return null;
            }
        };
        register(() -> currencyParser);

        // Drops a trailing '%' and divides by 100, so "50%" gives 0.5.
        final NumberParser percentParser = new NumberParser() {
            @Override
            public Double parse(CharSequence str) {
                char c = str.charAt(str.length() - 1);
                if (c == '%') {
                    try {
                        return Double.parseDouble(str.subSequence(0, str.length() - 1).toString()) / 100d;
                    } catch (NumberFormatException ignore) {
                        return null;
                    }
                }
                return null;
            }
        };
        register(() -> percentParser);

        // Removes thousands commas after checking where they sit: the first must be at index 1 to
        // 3, each later one exactly four places on, and none may follow the decimal point. For
        // "1,234,567.5", the commas at 1 and 5 pass and "1234567.5" is parsed.
        final NumberParser micrometerParser = new NumberParser() {

            @Override
            public Double parse(CharSequence str) {
                int len = str.length();
                StringBuilder skipCommaBuilder = new StringBuilder();
                int lastCommaIndex = -1;
                boolean decPointSeen = false;
                for (int i = 0; i < len; i++) {
                    char c = str.charAt(i);
                    switch (c) {
                        case ',':
                            if (decPointSeen) {
                                return null;
                            }
                            if (lastCommaIndex < 0) {
                                if (i < 1 || i > 3) {
                                    return null;
                                }
                            } else if (i != lastCommaIndex + 4) {
                                return null;
                            }
                            lastCommaIndex = i;
                            break;
                        case '.':
                            decPointSeen = true;
                            // the decimal point is kept as well
                        default:
                            skipCommaBuilder.append(c);
                    }
                }
                try {
                    return Double.parseDouble(skipCommaBuilder.toString());
                } catch (NumberFormatException ignore) {
                    return null;
                }
            }
        };
        register(() -> micrometerParser);

        final NumberParser genericParser = new NumberParser() {
            @Override
            public Double parse(CharSequence str) {
                Number ret = SlowNumberParser.string2Double(str.toString());
                return ret == null ? null : ret.doubleValue();
            }
        };
        register(() -> genericParser);
    }

    public static void register(Supplier<NumberParser> parser) {
        parsers.add(parser);
    }

    /**
     * Affects every instance because the list is static; an instance that already holds a cached
     * parser keeps using it until that parser fails.
     */
    public static void registerTop(Supplier<NumberParser> parser) {
        parsers.add(0, parser);
    }

    @UsedByGeneratedCode
    public Double parse(UTF8String str) {
        // Text that is empty after trimming returns null before any parser runs, which also keeps
        // charAt in the currency and percent parsers off an empty sequence.
        CharSequence s = str.trim().toCharSequence();
        if (s.length() == 0) {
            return null;
        }
        return parse0(s);
    }

    public Double parse(String str) {
        CharSequence s = str.trim();
        if (s.length() == 0) {
            return null;
        }
        return parse0(s);
    }

    private Double parse0(CharSequence chars) {
        // When a parser is cached, only that one is tried. If it returns null, the cache is
        // cleared and the full list is scanned from the start, including that same parser. The
        // recursion goes at most one level deep because previous is null on the second call.
        NumberParser current = previous;
        if (current == null) {
            for (Supplier<NumberParser> parserSupplier : parsers) {
                NumberParser parser = parserSupplier.get();
                Double ret = parser.parse(chars);
                if (ret != null) {
                    previous = parser;
                    return ret;
                }
            }
            return null;
        } else {
            Double ret = current.parse(chars);
            if (ret == null) {
                previous = null;
                return parse0(chars);
            }
            return ret;
        }
    }
}
